/*
 * Holds the listener the adapter passes in and the row's child views. Each child is found by id on
 * first access and then cached for the holder's lifetime.
 */
package app.notification.ui

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.project.library.localnotifications.listener.LocalNotificationListener
import io.garremex.blooming.R

class NotificationViewHolder(view: View,
                             val onLocalNotificationListener: LocalNotificationListener) : RecyclerView.ViewHolder(view) {

    /**
     * Lazy lookup means rebinding a recycled holder does not repeat findViewById.
     */
    val background by lazy { view.findViewById<ImageView>(R.id.background) }
    val button by lazy { view.findViewById<Button>(R.id.button) }
    val close by lazy { view.findViewById<ImageView>(R.id.close) }
    val title by lazy { view.findViewById<TextView>(R.id.title) }
    val content by lazy { view.findViewById<TextView>(R.id.content) }

}
