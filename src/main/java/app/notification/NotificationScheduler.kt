/*
 * Creates notification channels and schedules two daily repeating reminder alarms that broadcast
 * to NotificationReceiver. createNotificationChannels reads each reminder's stored time and
 * enabled flag from AppPreferences, makes sure its channel exists, then passes the parsed hour and
 * minute to the matching schedule method. Each schedule method builds an intent tagged with a
 * notification type and hands it to scheduleAlarm with its own request code. scheduleAlarm always
 * cancels the alarm for that request code first, so calling it again with a new time replaces the
 * old schedule, and calling it with enabled false only removes it.
 */
package app.notification

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build

import app.settings.prefs.AppPreferences
import app.util.DateUtils

import io.garremex.blooming.R
import io.garremex.blooming.notification.receivers.NotificationReceiver

import java.util.Calendar

/**
 * Holds no state; every method takes the Context it needs, so it can be called from any component.
 */
object NotificationScheduler
{
    /******************************************************************************************************************************
    NOTIFICATION CHANNEL
     *******************************************************************************************************************************/
    fun createChannel(context: Context, channelId: String, channelName: String, channelDescription: String)
    {
        // Channels exist only on API 26 and up; on older versions this does nothing and
        // notifications need no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            val notificationManager = context.getSystemService(NotificationManager::class.java)

            // A null result means the id is unknown, so an existing channel is left as is, keeping
            // the user's changes and ignoring any new name or description strings.
            val notificationChannel = notificationManager.getNotificationChannel(channelId)

            if (notificationChannel == null)
            {
                // High importance lets these notifications make sound and show as heads-up.
                val importance = NotificationManager.IMPORTANCE_HIGH //Set the importance level
                val notificationChannel = NotificationChannel(channelId, channelName, importance)
                // These settings take effect only when the channel is first created; the system
                // ignores later changes to them on an existing channel.
                notificationChannel.setShowBadge(false)
                notificationChannel.enableLights(true)
                notificationChannel.lightColor = Color.RED
                notificationChannel.enableVibration(true)
                notificationChannel.description = channelDescription
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
    }

    // Can be called repeatedly, because channels are created only once and each schedule call
    // cancels and re-registers its alarm, leaving at most one alarm per reminder.
    fun createNotificationChannels(context: Context, preferencesController: AppPreferences)
    {
        //Morning reminder
        val morningReminderChannelId = context.getString(R.string.daily_blooms_notification_channel_id)
        val morningReminderChannelName = context.getString(R.string.daily_blooms_notification_channel_name)
        val morningReminderChannelDescription = context.getString(R.string.daily_blooms_notification_channel_description)

        createChannel(
            context = context,
            channelId = morningReminderChannelId,
            channelName = morningReminderChannelName,
            channelDescription = morningReminderChannelDescription
        )

        // Hour and minute are parsed separately from the same stored time string; a disabled
        // reminder still goes through scheduleAlarm so that any earlier alarm gets cancelled.
        scheduleMorningReminder(
            context = context,
            hour = DateUtils.parseHour(preferencesController.bloomsReminderTime),
            minute = DateUtils.parseMinute(preferencesController.bloomsReminderTime),
            enabled = preferencesController.isBloomsReminderEnabled
        )

        //Journal daily review reminder
        val reviewReminderChannelId = context.getString(R.string.journal_daily_review_reminder_notification_channel_id)
        val reviewReminderChannelName = context.getString(R.string.journal_daily_review_reminder_notification_channel_name)
        val reviewReminderChannelDescription = context.getString(R.string.journal_daily_review_reminder_notification_channel_description)

        createChannel(
            context = context,
            channelId = reviewReminderChannelId,
            channelName = reviewReminderChannelName,
            channelDescription = reviewReminderChannelDescription
        )
        // Same flow as the morning reminder, using the journal time and flag.
        scheduleReviewReminder(
            context = context,
            hour = DateUtils.parseHour(preferencesController.journalReminderTime),
            minute = DateUtils.parseMinute(preferencesController.journalReminderTime),
            enabled = preferencesController.isJournalReviewReminderEnabled
        )
    }

    /******************************************************************************************************************************
    NOTIFICATION SCHEDULERS
     *******************************************************************************************************************************/
    /**
     * Schedules the daily blooms reminder (notification type 1).
     */
    fun scheduleMorningReminder(context: Context, hour: Int, minute: Int, enabled: Boolean)
    {
        // Extras do not count when PendingIntents are matched, so this intent differs from the
        // review reminder's only through the request code passed below.
        val notifyIntent = Intent(context, NotificationReceiver::class.java)
        notifyIntent.putExtra(
            "extra.notificationType",
            1
        )

        // Request code 1000 must stay different from the review reminder's 1001, or the two alarms
        // would share one PendingIntent and replace each other.
        scheduleAlarm(
            intent = notifyIntent,
            context = context,
            resId = null,
            hour = hour,
            minute = minute,
            intervalMillis = AlarmManager.INTERVAL_DAY,
            requestCode = 1000,
            enabled = enabled
        )
    }

    /**
     * Schedules the journal daily review reminder (notification type 2).
     */
    fun scheduleReviewReminder(context: Context, hour: Int, minute: Int, enabled: Boolean)
    {
        val notifyIntent = Intent(context, NotificationReceiver::class.java)
        notifyIntent.putExtra(
            "extra.notificationType",
            2
        )

        scheduleAlarm(
            intent = notifyIntent,
            context = context,
            resId = null,
            hour = hour,
            minute = minute,
            intervalMillis = AlarmManager.INTERVAL_DAY,
            requestCode = 1001,
            enabled = enabled
        )
    }

    /******************************************************************************************************************************
    NOTIFICATION HELPER METHODS
     *******************************************************************************************************************************/
    fun scheduleAlarm(
        intent: Intent,
        context: Context,
        resId: Int?,
        hour: Int,
        minute: Int,
        intervalMillis: Long,
        requestCode: Int,
        enabled: Boolean
    )
    {
        // Builds the PendingIntent, clears any alarm already set for it, and then, if enabled,
        // registers a repeating alarm starting at the next occurrence of hour:minute.
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // If a matching PendingIntent exists, FLAG_UPDATE_CURRENT returns that same token with its
        // extras replaced, which is what lets the cancel below remove the earlier alarm.
        val pendingIntent = PendingIntent.getBroadcast(
            context, requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // When enabled is false the method ends after this cancel, so disabling a reminder removes
        // its alarm.
        alarmManager.cancel(pendingIntent)

        if (enabled)
        {
            // Hour and minute are read in the device zone and set on today's date there.
            val alarmTime = Calendar.getInstance()
            alarmTime[Calendar.HOUR_OF_DAY] = hour
            alarmTime[Calendar.MINUTE] = minute
            alarmTime[Calendar.SECOND] = 0

            // Example: at 09:30 with hour 8 and minute 0, today 08:00 is already past, so the
            // first trigger is 08:00 plus INTERVAL_DAY, which is tomorrow 08:00; at 07:00 it would
            // be today 08:00.
            val firstNotificationTime = if (alarmTime.timeInMillis < System.currentTimeMillis()) alarmTime.timeInMillis + intervalMillis else alarmTime.timeInMillis
            // Inexact repeating lets the system batch deliveries, so a reminder can arrive some
            // time after the set minute; RTC_WAKEUP uses wall-clock time and wakes the device.
            alarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                firstNotificationTime, intervalMillis, pendingIntent
            )
        }
    }
}
