package app.project.library.localnotifications.listener

/**
 * What a host screen hears from its notification cards: a card shown, its button clicked, or it
 * closed, each with the card's type and its position in the list.
 */
interface LocalNotificationListener {
    fun onNotificationDisplayed(type: Int, position: Int)
    fun onNotificationClicked(type: Int, position: Int)
    fun onNotificationClosed(type: Int, position: Int)
}
