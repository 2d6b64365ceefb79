/*
 * Keeps at most one ListView and passes notifications and a listener on to it, and each setter
 * returns the builder so calls can be chained. Call setListView first, because every forwarding
 * call uses a null-safe access and does nothing while no view is held. clear and release detach
 * the listener and drop the view. After that, later calls do nothing until a new view is set.
 */
package app.notification.ui

import app.project.library.localnotifications.listener.LocalNotificationListener
import app.notification2.NotificationData
import io.garremex.library.localnotifications.ListView

/**
 * Attaches notifications and a notification listener to a [ListView].
 */
class LocalNotificationBuilder {
    @JvmField
    var listView: ListView? = null

    fun setListView(listView: ListView): LocalNotificationBuilder {
        // Detaches the listener from any previously held view before replacing it, so the old view
        // stops reporting to it.
        clear()
        this.listView = listView
        return this
    }

    fun addNotification(notificationData: NotificationData): LocalNotificationBuilder {
        listView?.addNotification(notificationData)
        return this
    }

    fun addNotifications(list: List<NotificationData>): LocalNotificationBuilder {
        listView?.let { listView ->
            for (note in list) {
                listView.addNotification(note)
            }
        }
        return this
    }

    fun setOnLocalNotificationListener(onLocalNotificationListener: LocalNotificationListener): LocalNotificationBuilder {
        listView?.localNotificationListener = onLocalNotificationListener
        return this
    }

    /**
     * A second call finds the view already null and does nothing more.
     */
    fun clear() {
        listView?.let { listView ->
            listView.localNotificationListener = null
        }
        listView = null
    }

    /**
     * Only delegates to addNotifications, and nothing here removes entries added earlier.
     */
    fun setNotifications(list: List<NotificationData>): LocalNotificationBuilder = addNotifications(list)

    fun release() = clear()

    fun setListener(listener: LocalNotificationListener): LocalNotificationBuilder = setOnLocalNotificationListener(listener)
}
