/*
 * RecyclerView adapter that draws each Notification in the public items list into an inflated
 * item_notification row. It hands every view holder the single listener it was built with. Binding
 * sets the texts, images and colours, shows or hides the close icon and the button, and wires
 * clicks to report the notification type and position.
 */
package app.notification.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.project.library.localnotifications.listener.LocalNotificationListener
import app.notification2.Notification
import io.garremex.blooming.R

internal class NotificationAdapter(private val onLocalNotificationListener: LocalNotificationListener) : RecyclerView.Adapter<NotificationViewHolder>() {

    val items = ArrayList<Notification>()

    /**
     * Ignores an empty list or an out-of-range position instead of throwing.
     */
    fun removeItem(position: Int) {
        if (items.isEmpty() || position < 0 || position >= items.size) {
            return
        }

        items.removeAt(position)
        notifyItemRangeRemoved(position, 1)
        // Rebinds every row after the removed one so their stored positions refresh, e.g. removing
        // position 1 from 5 items leaves 4 and notifies range (1, 3).
        notifyItemRangeChanged(position, items.size - position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder =
        NotificationViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false),
            onLocalNotificationListener
        )

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        val notification: Notification = items[position]

        holder.title.setText(notification.title)
        holder.content.setText(notification.content)
        holder.button.setText(notification.buttonText)
        // background is used as a drawable resource id, while buttonColor is a colour int.
        holder.background.setImageResource(notification.background)
        holder.button.setBackgroundColor(notification.buttonColor)
        // GONE also frees the hidden view's layout space, unlike INVISIBLE.
        holder.close.visibility = if (notification.isCloseDisplayed) View.VISIBLE else View.GONE
        holder.button.visibility = if (notification.isButtonDisplayed) View.VISIBLE else View.GONE

        // The close icon and the button both keep this bind's position, which goes
        // stale until the row is rebound.
        holder.close.setOnClickListener { holder.onLocalNotificationListener.onNotificationClosed(notification.type, position) }
        holder.button.setOnClickListener { holder.onLocalNotificationListener.onNotificationClicked(notification.type, position) }
    }

    override fun getItemCount(): Int = items.size
}
