/*
 * Checks reminders through Robolectric's shadows of AlarmManager and NotificationManager, using
 * what the app set up at start. At start there are two channels and two alarms. After boot,
 * BootReceiver keeps only the reminders still enabled. A reminder is armed at the requested local
 * hour. NotificationReceiver posts the blooms reminder only while today's blooms are not marked as
 * fetched.
 */
package io.garremex.blooming.notification.receivers

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import app.notification.NotificationScheduler
import app.settings.prefs.AppPreferences
import app.util.DateUtils
import io.garremex.blooming.ui.features.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class NotificationReceiverTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun remindersAreScheduledAtStartAndAfterBoot() {
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val notifications = context.getSystemService(NotificationManager::class.java)
        // The test creates neither channels nor alarms, so these must come from app start-up.
        assertEquals(setOf("daily_blooms", "journal_daily_review"),
            notifications.notificationChannels.map { it.id }.toSet())
        assertEquals(2, alarms.scheduledAlarms.size)

        // This turns the daily blooms reminder off. After boot only the type-2 alarm is listed, so
        // the type-1 alarm set at start is gone as well.
        GlobalContext.get().get<AppPreferences>().putBooleanPref("key_settings_daily_blooms_reminder", false, true)
        BootReceiver().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        // Each alarm's PendingIntent carries extra.notificationType; 0 is the default when the
        // extra is missing.
        assertEquals(listOf(2), alarms.scheduledAlarms.map {
            shadowOf(it.operation).savedIntent.getIntExtra("extra.notificationType", 0)
        })
    }

    @Test
    fun aReminderIsArmedAtItsHourInTheDevicesZone() {
        val zone = TimeZone.getDefault()
        // The default zone is switched for this test and restored in finally, because other tests
        // in the same JVM read it.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            NotificationScheduler.scheduleMorningReminder(context, 8, 0, true)
            val alarm = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
                .first { shadowOf(it.operation).savedIntent.getIntExtra("extra.notificationType", 0) == 1 }
            // The trigger time is read back with Calendar in the New York zone, so the hour must
            // be 8 there, whatever zone the machine has.
            assertEquals(8, Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }[Calendar.HOUR_OF_DAY])
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun dailyBloomReminderOpensBloomsUnlessTodaysBloomsWereFetched() {
        val notificationManager = context.getSystemService(NotificationManager::class.java)
        val manager = shadowOf(notificationManager)
        // Type 1 is the daily blooms reminder, the same type checked in the alarms above.
        val reminder = Intent(context, NotificationReceiver::class.java).putExtra("extra.notificationType", 1)

        NotificationReceiver().onReceive(context, reminder)
        // The notification posted with id 0 must carry a content intent that opens HomeActivity on
        // the blooms section.
        val posted = shadowOf(manager.getNotification(0).contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, posted.component!!.className)
        assertEquals("blooms", posted.getStringExtra("extra.section"))

        // Clears the first post, so the count below sees only what the second call does.
        notificationManager.cancelAll()
        // Marks today's midnight timestamp as fetched. With that entry present, the receiver posts
        // nothing.
        GlobalContext.get().get<AppPreferences>().setBloomsFetchedMap(hashMapOf(DateUtils.todayMidnight.time to true))
        NotificationReceiver().onReceive(context, reminder)
        assertEquals(0, manager.allNotifications.size)
    }
}
