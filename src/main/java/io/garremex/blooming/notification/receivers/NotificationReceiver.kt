/*
 * Turns incoming broadcasts into local notifications: onReceive picks a notification kind from the
 * "extra.notificationType" integer, and each kind first checks a per-day map in AppPreferences, so
 * nothing is posted once today's entry is true. Type 1, or no extra at all, posts the daily bloom
 * notification, which opens HomeActivity on its blooms section. Type 2 posts the daily review
 * reminder, which opens JournalInsertionActivity with journal topic 4. Any other value posts
 * nothing. The two kinds use distinct notification IDs and request codes (0 and 1), so they never
 * replace each other.
 */
package io.garremex.blooming.notification.receivers

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.settings.prefs.AppPreferences
import app.util.DateUtils
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.getJournalTopicById
import io.garremex.blooming.ui.features.HomeActivity
import io.garremex.blooming.ui.features.journal.insertion.JournalInsertionActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NotificationReceiver : BroadcastReceiver(), KoinComponent {

    private val preferences: AppPreferences by inject()

    override fun onReceive(context: Context, intent: Intent) {

        val notificationManager = ContextCompat.getSystemService(
            context,
            NotificationManager::class.java
        ) as NotificationManager

        if (intent.hasExtra("extra.notificationType")) {

            // The default of 1 never applies here because hasExtra was checked first; getIntExtra
            // simply requires a default.
            when (intent.getIntExtra("extra.notificationType", 1)) {
                1 -> {
                    showDailyBloomNotification(notificationManager, context)
                }
                2 -> {

                    val dailyReviewMap = preferences.getDailyReviewDoneMap()
                    val today = DateUtils.startOfToday().time

                    // A missing entry for today counts the same as false, so the reminder keeps
                    // showing until true is stored under today's key. The second check reads the
                    // map from preferences again rather than reusing dailyReviewMap.
                    if (dailyReviewMap[today.time] == null ||
                        preferences.getDailyReviewDoneMap()[today.time] == false
                    ) {

                        val text =
                            context.getText(R.string.journal_daily_review_reminder_notification_body).toString()

                        // Create an explicit intent for an Activity in your app
                        val intent = Intent(context, JournalInsertionActivity::class.java).apply {

                            // Open a daily review inserting form
                            putExtra("extra.journalTopic", getJournalTopicById(4, context))
                        }
                        // Request code 1 keeps this PendingIntent apart from the bloom one (code
                        // 0). FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same
                        // code, so the freshly built topic extra is the one delivered.
                        val pendingIntent: PendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT)

                        val builder = NotificationCompat.Builder(
                            context,
                            context.getString(R.string.journal_daily_review_reminder_notification_channel_id)
                        ).apply {

                            setSmallIcon(R.drawable.ic_app_icon_white_24dp)
                            setContentTitle(context.getString(R.string.journal_daily_review_reminder_notification_title))
                            setContentText(text)

                            // Set the intent that will fire when the user taps the notification
                            setContentIntent(pendingIntent)
                            setAutoCancel(true)
                            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            priority = NotificationCompat.PRIORITY_HIGH
                        }
                        // Because the ID is fixed at 1, a repeated reminder replaces the previous
                        // one instead of stacking.
                        notificationManager.notify(1, builder.build())
                    }

                }
                else -> {}
            }
        } else {
            showDailyBloomNotification(notificationManager, context)
        }
    }

    /**
     * Posts the bloom notification only when today's entry in the blooms-fetched map is missing or
     * false. The key is the time value of DateUtils.todayMidnight, while the review check keys by
     * DateUtils.startOfToday().
     */
    private fun showDailyBloomNotification(notificationManager: NotificationManager, context: Context) {

        val dailyBloomMap = preferences.getBloomsFetchedMap()
        val today = DateUtils.todayMidnight

        if (dailyBloomMap[today.time] == null ||
            preferences.getBloomsFetchedMap()[today.time] == false
        ) {

            val text =
                context.getText(R.string.daily_blooms_notification_body).toString()

            // Create an explicit intent for an Activity in your app
            val intent = Intent(context, HomeActivity::class.java).apply {
                putExtra("extra.section", "blooms")
                action = Intent.ACTION_VIEW
                // CLEAR_TASK clears any existing task for HomeActivity before it starts, so a tap
                // lands on a new instance that carries the blooms section extra.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            val pendingIntent: PendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)

            val builder = NotificationCompat.Builder(
                context,
                context.getString(R.string.daily_blooms_notification_channel_id)
            ).apply {

                setSmallIcon(R.drawable.ic_app_icon_white_24dp)
                setContentTitle(context.getString(R.string.daily_blooms_notification_title))
                setContentText(text)

                // Set the intent that will fire when the user taps the notification
                setContentIntent(pendingIntent)
                setAutoCancel(true)
                setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                priority = NotificationCompat.PRIORITY_HIGH
            }
            notificationManager.notify(0, builder.build())
        }
    }
}
