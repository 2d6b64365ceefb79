package io.garremex.blooming.ui.features.settings

import android.app.AlarmManager
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import app.notification.NotificationScheduler
import app.settings.SettingsTestApp
import app.settings.TimePickerFragment
import app.settings.prefs.AppPreferences
import io.garremex.blooming.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms

    private val opened = ArrayList<ActivityController<SettingsActivity>>()

    @After
    fun tearDown() {
        // AppCompat keeps every live screen's delegate in a static list: a later night-mode change
        // would recreate them, so none outlives its test
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        SettingsTestApp.closeDatabase()
    }

    private fun open(shown: Boolean = true): Pair<ActivityController<SettingsActivity>, SettingsFragment> {
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).create().start()
        opened.add(controller)
        // (the night-mode change recreates the screen twice, and Robolectric's relaunch of a shown
        // screen runs the second inside the first)
        if (shown) controller.resume().visible()
        SettingsTestApp.idleUntil { true }
        return controller to controller.get().supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment
    }

    private fun <T : Preference> SettingsFragment.pref(key: Int): T = findPreference<T>(getString(key))!!

    @Test
    fun remindersSwitchAndTimeRescheduleAndSurviveARestart() {
        val (controller, fragment) = open()
        val reminder = fragment.pref<CheckBoxPreference>(R.string.key_settings_daily_blooms_reminder)
        val time = fragment.pref<Preference>(R.string.key_settings_daily_blooms_reminder_time)
        assertTrue(reminder.isChecked)
        assertEquals("08:00", time.summary)

        // the user picks 07:30 in the time picker
        time.performClick()
        SettingsTestApp.idleUntil { true }
        val picker = fragment.childFragmentManager.findFragmentByTag(TimePickerFragment::class.java.simpleName) as TimePickerFragment
        picker.onTimeSet(android.widget.TimePicker(fragment.requireContext()), 7, 30)
        assertEquals("07:30", time.summary)
        assertEquals("07:30", AppPreferences(app).bloomsReminderTime)
        // the app armed both daily reminders at start; the blooms one is re-armed, not added
        assertEquals(2, alarms.size)

        // switched off: stored, the time row hidden, the alarm cancelled
        reminder.performClick()
        assertFalse(AppPreferences(app).isBloomsReminderEnabled)
        assertFalse(time.isVisible)
        assertEquals(1, alarms.size)

        // read back after a restart of the screen
        controller.pause().stop().destroy()
        opened.remove(controller)
        val (_, again) = open()
        assertFalse(again.pref<CheckBoxPreference>(R.string.key_settings_daily_blooms_reminder).isChecked)
        assertFalse(again.pref<Preference>(R.string.key_settings_daily_blooms_reminder_time).isVisible)
        assertEquals("07:30", again.pref<Preference>(R.string.key_settings_daily_blooms_reminder_time).summary)
    }

    @Test
    fun remindersSwitchedOnOnTheScreenStayArmedWhenTheirTimeIsPicked() {
        // both reminders were off before the screen opened
        val settings = AppPreferences(app)
        settings.putBooleanPref(settings.keyBloomsReminder, false, true)
        settings.putBooleanPref(settings.keyJournalReviewReminder, false, true)
        NotificationScheduler.createNotificationChannels(app, settings)
        assertEquals(0, alarms.size)
        val (_, fragment) = open()
        listOf(R.string.key_settings_daily_blooms_reminder to R.string.key_settings_daily_blooms_reminder_time,
            R.string.key_settings_journal_daily_review_reminder to R.string.key_settings_journal_daily_review_reminder_time)
            .forEachIndexed { armed, (reminder, time) ->
                fragment.pref<CheckBoxPreference>(reminder).performClick()
                fragment.pref<Preference>(time).performClick()
                SettingsTestApp.idleUntil { true }
                fragment.childFragmentManager.fragments.filterIsInstance<TimePickerFragment>().last()
                    .onTimeSet(android.widget.TimePicker(fragment.requireContext()), 7, 30)
                SettingsTestApp.idleUntil { true }
                assertEquals(armed + 1, alarms.size)
            }
    }

    @Test
    fun appLockIsStoredAndOnlyRemovedAfterAuthentication() {
        val (_, fragment) = open()
        val lock = fragment.pref<CheckBoxPreference>(R.string.key_settings_app_authentication)
        assertFalse(lock.isChecked)
        lock.performClick()
        assertTrue(AppPreferences(app).isAuthenticationRequired())

        // no secure lock screen here: authentication finishes without a prompt, so it goes off
        lock.performClick()
        assertFalse(AppPreferences(app).isAuthenticationRequired())
    }

    @Test
    fun clearActionsAndDarkMode() {
        val (_, fragment) = open(shown = false)
        fragment.pref<Preference>(R.string.key_settings_clear_cache).performClick()
        SettingsTestApp.idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.cache_cleared) }
        fragment.pref<Preference>(R.string.key_settings_clear_unused_data).performClick()
        SettingsTestApp.idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.unused_data_cleared) }

        fragment.pref<CheckBoxPreference>(R.string.key_developer_user_dark_mode).performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, prefs.getInt("locale.helper.selected.ui_mode", -1))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // (the screen then recreates itself twice; Robolectric's relaunch cannot run the second
        // inside the first, so the looper is not run here)
    }

    @Test
    fun storedDarkModeIsAppliedAtTheNextStart() {
        // as the dark-mode setting stored it before the app was closed
        prefs.edit().putInt("locale.helper.selected.ui_mode", AppCompatDelegate.MODE_NIGHT_YES).commit()
        val (_, fragment) = open()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(fragment.pref<CheckBoxPreference>(R.string.key_developer_user_dark_mode).isChecked)
    }
}
