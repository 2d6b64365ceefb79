/*
 * Shows incoming Firebase Cloud Messaging notification payloads as local notifications that open
 * HomeActivity, and on Android O and later it creates the push channel first.
 */
package io.garremex.blooming.notification.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.garremex.blooming.R
import io.garremex.blooming.ui.features.HomeActivity

class BloomingFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Messages without a notification payload, or with a null title or body, are dropped and
     * nothing is shown.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        val notification = remoteMessage.notification

        notification?.let {

            val title = it.title
            val body = it.body

            if(title != null && body != null){

                val intent = Intent(this, HomeActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                // FLAG_ONE_SHOT lets the tap intent fire only once. CLEAR_TOP closes any
                // activities above an existing HomeActivity in its task rather than stacking
                // another one.
                val pendingIntent: PendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)

                val channelId = getString(R.string.blooming_push_channel_id)
                val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val notificationBuilder = NotificationCompat.Builder(this, channelId)

                notificationBuilder.apply {
                    setSmallIcon(R.drawable.ic_app_icon_white_24dp)
                    setContentTitle(title)
                    setContentText(body)
                    setAutoCancel(true)
                    setSound(defaultSoundUri)
                    setContentIntent(pendingIntent)
                }

                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channelName = getString(R.string.blooming_push_channel_name)
                    val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
                    // Creating a channel whose ID already exists only updates its name, so the
                    // importance or sound the user changed is kept across messages.
                    notificationManager.createNotificationChannel(channel)
                }

                // ID 0 makes each push replace the previous one. NotificationReceiver also uses ID
                // 0 for the daily bloom notification, so the two replace each other as well.
                notificationManager.notify(0, notificationBuilder.build())
            }
        }
    }

    override fun onNewToken(token: String) {
    }
}
