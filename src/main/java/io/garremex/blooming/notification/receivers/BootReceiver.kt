/*
 * Handles the boot-completed broadcast by passing the context and the Koin-injected preferences to
 * NotificationScheduler.createNotificationChannels; it ignores any other action, and it resolves
 * preferences lazily, only when they are read.
 */
package io.garremex.blooming.notification.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.notification.NotificationScheduler
import app.settings.prefs.AppPreferences
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BootReceiver : BroadcastReceiver(), KoinComponent {

    private val preferences: AppPreferences by inject()

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            NotificationScheduler.createNotificationChannels(context, preferences)
        }
    }
}
