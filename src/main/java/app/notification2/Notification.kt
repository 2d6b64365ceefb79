/*
 * Immutable value holder for a notification's texts, integer type, background and button colour
 * values, and two visibility flags.
 */
package app.notification2

data class Notification
    (val type: Int,
     val title: String,
     val content: String,
     val buttonText: String,
     val background: Int,
     val buttonColor: Int,
     val isButtonDisplayed: Boolean,
     val isCloseDisplayed: Boolean)
