/*
 * Shows the settings screen from an XML preference resource and connects each entry to stored
 * preferences, the notification scheduler, analytics and a view model. Once the view exists,
 * onViewCreated fills every checkbox from AppPreferences or the current configuration and attaches
 * listeners. Each listener stores its value, applies its side effect (rescheduling a reminder,
 * switching night mode, clearing data) and logs an analytics event. Messages from the view model
 * come back through an observed event and appear as one toast at a time. Turning app
 * authentication off goes through CredentialAuthenticator, whose callbacks on this fragment decide
 * whether the change is stored or the checkbox is reset.
 */
package io.garremex.blooming.ui.features.settings

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Observer
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import c.a.a.analytics.AnalyticsLogger
import app.notification.NotificationScheduler
import app.settings.SettingsPreferenceClickListener
import app.settings.SettingsViewModel
import app.settings.prefs.AppPreferences
import app.settings2.AuthCallback
import app.settings2.CredentialAuthenticator
import app.util.DateUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Event
import org.koin.android.ext.android.inject

class SettingsFragment : PreferenceFragmentCompat(), AuthCallback {

    /**
     * Holds the last toast so a new message cancels it instead of queueing behind it.
     */
    private var toast: Toast? = null
    /**
     * Holds the value most recently asked for on the authentication checkbox;
     * persistAppAuthentication writes it, and onAuthenticationUnavailable can force it back to
     * true.
     */
    private var authenticationEnabled = false
    private val analytics: AnalyticsLogger by inject()
    private val settingsViewModel: SettingsViewModel by inject()
    private val appPreferences: AppPreferences by inject()
    /**
     * Built together with the fragment, with this fragment as its callback target; onDestroy
     * clears it, so later calls through ?. do nothing.
     */
    private var authenticator: CredentialAuthenticator? = CredentialAuthenticator(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analytics.logScreenView("settings")

        // Observing with viewLifecycleOwner stops delivery when the view is destroyed; the toast
        // is only shown when the event yields content.
        settingsViewModel.messageEvent.observe(viewLifecycleOwner, Observer { event: Event<String>? ->
            event?.getContentIfNotHandled()?.let { text ->
                toast?.cancel()
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
                toast?.show()
            }
        })

        // Each findPreference result may be null when the key is not in R.xml.settings, and the
        // safe calls then skip that setup.
        val morningAlarmPreference = (findPreference<Preference>(getString(R.string.key_settings_daily_blooms_reminder)) as CheckBoxPreference?)
        val morningTimePreference = findPreference<Preference>(getString(R.string.key_settings_daily_blooms_reminder_time))
        morningTimePreference?.let {
            it.setupTimePreference(
                this,
                appPreferences.isBloomsReminderEnabled,
                appPreferences.bloomsReminderTime) { hour, minute, isAlarmEnabled ->
                        val timeText = DateUtils.formatTime(hour, minute)
                        // The picked time is stored first, so the scheduler and any later listener
                        // read the new value.
                        appPreferences.setStringPref(
                            appPreferences.keyBloomsReminderTime,
                            timeText)
                        // The enabled flag is read from AppPreferences at the moment the time is
                        // set, not taken from the setup-time isAlarmEnabled argument.
                        NotificationScheduler.scheduleMorningReminder(requireContext(), hour, minute, appPreferences.isBloomsReminderEnabled)
                        val bundle = Bundle().apply {
                            putBoolean("daily_notification_is_enabled", appPreferences.isBloomsReminderEnabled)
                            putString("daily_notification_time", timeText)
                        }
                        analytics.logEventWithParams("settings_daily_notification_time_changed", bundle)
                    }
        }
        // The checkbox is set from AppPreferences, so what appears matches the flag the scheduler
        // uses.
        morningAlarmPreference?.isChecked = appPreferences.isBloomsReminderEnabled
        // Stores the new flag, shows or hides the time row to match, and reschedules with the
        // stored time split into hour and minute. Returning true lets the checkbox accept the
        // change.
        morningAlarmPreference?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
            val value = newValue as Boolean
            appPreferences.putBooleanPref(
                appPreferences.keyBloomsReminder,
                value)
            morningTimePreference?.isVisible = value
            NotificationScheduler.scheduleMorningReminder(
                preference.context,
                DateUtils.parseHour(appPreferences.bloomsReminderTime),
                DateUtils.parseMinute(appPreferences.bloomsReminderTime),
                value)
            val bundle = Bundle().apply {
                putBoolean("daily_notification_is_enabled", value)
                putString("daily_notification_time", appPreferences.bloomsReminderTime)
            }
            analytics.logEventWithParams("settings_daily_notification_clicked", bundle)
            true
        }

        val reviewAlarmPreference = (findPreference<Preference>(getString(R.string.key_settings_journal_daily_review_reminder)) as CheckBoxPreference?)
        val reviewTimePreference = findPreference<Preference>(getString(R.string.key_settings_journal_daily_review_reminder_time))
        reviewTimePreference?.let {
            it.setupTimePreference(
                this,
                appPreferences.isJournalReviewReminderEnabled,
                appPreferences.journalReminderTime) { hour, minute, isAlarmEnabled ->
                    val timeText = DateUtils.formatTime(hour, minute)
                    // The review reminder follows the same steps as the morning reminder, but with
                    // its own time key, scheduler call and analytics names.
                    appPreferences.setStringPref(
                            appPreferences.keyJournalReminderTime,
                            timeText)
                    NotificationScheduler.scheduleReviewReminder(requireContext(), hour, minute, appPreferences.isJournalReviewReminderEnabled)
                    val bundle = Bundle().apply {
                        putBoolean("journal_daily_review_notification_is_enabled", appPreferences.isJournalReviewReminderEnabled)
                        putString("journal_daily_review_notification_time", timeText)
                    }
                    analytics.logEventWithParams("settings_journal_daily_review_notification_time_changed", bundle)
                }
            }
        reviewAlarmPreference?.isChecked = appPreferences.isJournalReviewReminderEnabled
        // Same flow as the morning checkbox: store the flag, toggle the time row, reschedule from
        // the stored review time, log the event, then accept.
        reviewAlarmPreference?.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, newValue ->
                val value = newValue as Boolean
                appPreferences.putBooleanPref(
                        appPreferences.keyJournalReviewReminder,
                        value)
                reviewTimePreference?.isVisible = value
                NotificationScheduler.scheduleReviewReminder(
                        preference.context,
                        DateUtils.parseHour(appPreferences.journalReminderTime),
                        DateUtils.parseMinute(
                            appPreferences.journalReminderTime),
                        value)
                val bundle = Bundle().apply {
                    putBoolean("journal_daily_review_notification_is_enabled", value)
                    putString("journal_daily_review_notification_time", appPreferences.journalReminderTime)
                }
                analytics.logEventWithParams("settings_journal_daily_review_notification_clicked", bundle)
                true
            }

        val darkModePreference = (findPreference<Preference>(getString(R.string.key_developer_user_dark_mode)) as CheckBoxPreference?)
        darkModePreference?.let {
            // The option is shown only on API 23 (M) and above, and hidden on older versions.
            it.setVisible(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            val configuration: Configuration? = resources.configuration
            // Checked only when the current configuration reports night mode: uiMode masked with
            // UI_MODE_NIGHT_MASK must equal UI_MODE_NIGHT_YES. A null configuration counts as not
            // checked.
            it.isChecked = configuration != null
                    && (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            it.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
                val value = newValue as Boolean
                val bundle = Bundle().apply {
                    putBoolean("is_enabled", newValue)
                }
                analytics.logEventWithParams("settings_app_dark_mode_clicked", bundle)
                if (value) {
                    // The chosen mode is stored in the default shared preferences under its own
                    // key, then applied as the process-wide default night mode.
                    val editor = PreferenceManager.getDefaultSharedPreferences(preference.context).edit()
                    editor.putInt("locale.helper.selected.ui_mode", AppCompatDelegate.MODE_NIGHT_YES)
                    editor.apply()
                    AppCompatDelegate.setDefaultNightMode(
                            AppCompatDelegate.MODE_NIGHT_YES)
                } else {
                    val editor = PreferenceManager.getDefaultSharedPreferences(preference.context).edit()
                    editor.putInt("locale.helper.selected.ui_mode", AppCompatDelegate.MODE_NIGHT_NO)
                    editor.apply()
                    AppCompatDelegate.setDefaultNightMode(
                            AppCompatDelegate.MODE_NIGHT_NO)
                }
                (activity as AppCompatActivity).delegate.applyDayNight()
                true
            }
        }

        val appAuthenticationPreference = (findPreference<Preference>(getString(R.string.key_settings_app_authentication)) as CheckBoxPreference?)
        appAuthenticationPreference?.let {
            // The stored requirement is copied into authenticationEnabled so a later persist
            // writes a matching value.
            it.isChecked = appPreferences.isAuthenticationRequired()
            authenticationEnabled = it.isChecked
            // Enabling is persisted at once. Disabling is persisted only after authentication
            // succeeds; until then the checkbox already shows unchecked, and the error and failure
            // callbacks set it back to checked. Unavailable authentication keeps it checked.
            it.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                authenticationEnabled = newValue as Boolean
                if (authenticationEnabled) {
                    persistAppAuthentication()
                } else {
                    authenticator?.authenticate(requireActivity())
                }
                // Trace for disabling: newValue is false and authenticate runs. If
                // onAuthenticationUnavailable set the field to true during that call, true ==
                // false refuses the change. Otherwise false == false accepts it. Enabling always
                // accepts.
                authenticationEnabled == newValue
            }
        }

        val clearUnusedDataPreference = findPreference<Preference>(getString(R.string.key_settings_clear_unused_data))
        // Returning true from these click listeners marks the click as handled; the result of the
        // work arrives later as a view-model message toast.
        clearUnusedDataPreference?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                analytics.logEvent("settings_app_clear_unused_data_clicked")
                settingsViewModel.clearUnusedData()
                true
            }

        val clearCachePreference = findPreference<Preference>(getString(R.string.key_settings_clear_cache))
        clearCachePreference?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                analytics.logEvent("settings_app_clear_cache_clicked")
                settingsViewModel.clearCache()
                true
            }

    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This inflates the hierarchy that onViewCreated searches by key; it runs before the view
        // is created.
        addPreferencesFromResource(R.xml.settings)
    }

    /**
     * Writes authenticationEnabled, not a value passed in, so after a confirmed disable it stores
     * false; it also logs the analytics event.
     */
    fun persistAppAuthentication() {
        appPreferences.putBooleanPref(
                AppPreferences.PREF_APP_AUTHENTICATION_REQUIRED,
                authenticationEnabled)
        val bundle = Bundle().apply {
            putBoolean("app_authentication_is_enabled", authenticationEnabled)
        }
        analytics.logEventWithParams("settings_app_authentication_clicked", bundle)
    }

    override fun onAuthenticationSucceeded(withDelay: Boolean) {
        // Success is the only path that stores a disable; withDelay is not used here.
        persistAppAuthentication()
    }

    override fun onDestroy() {
        // The authenticator is released before the superclass teardown, so the safe call in the
        // change listener skips authentication afterwards.
        authenticator = null
        super.onDestroy()
    }

    override fun onAuthenticationError(errorCode: Int, error: String) {
        // The error is recorded to Crashlytics, and the checkbox is set back to checked because
        // the disable was never stored.
        FirebaseCrashlytics.getInstance().recordException(
                Throwable("authentication error {errorCode: $errorCode, error: $error}"))
        (findPreference<Preference>(getString(R.string.key_settings_app_authentication)) as CheckBoxPreference?)?.isChecked = true
    }

    /**
     * Called from authenticate while the change listener runs; disabling was not confirmed, so
     * the listener refuses the change and the checkbox stays checked.
     */
    override fun onAuthenticationUnavailable(statusId: Int) {
        FirebaseCrashlytics.getInstance().recordException(
                Throwable("authentication not possible $statusId"))
        authenticationEnabled = true
    }

    override fun onAuthenticationHelp(statusId: Int) {

    }

    override fun onAuthenticationFailed() {
        // The same reset as the error callback: the stored requirement is untouched, so the
        // checkbox goes back to checked.
        FirebaseCrashlytics.getInstance().recordException(Throwable("authentication failed"))
        (findPreference<Preference>(getString(R.string.key_settings_app_authentication)) as CheckBoxPreference?)?.isChecked = true
    }

    companion object {
        /**
         * Visibility follows alarmValue, and the summary shows currentTime. The listener receives
         * both values as they are at setup time. minHour defaults to 0.
         */
        fun Preference.setupTimePreference(
                fragment: SettingsFragment,
                alarmValue: Boolean,
                currentTime: String,
                minHour: Int = 0,
                onTimeSet: (hour: Int, minute: Int, isAlarmEnabled: Boolean) -> Unit) {
            this.isVisible = alarmValue
            this.summary = currentTime
            // Each call replaces any earlier click listener, so the last setup wins; the listener
            // receives the same time, flag and minHour shown above.
            this.onPreferenceClickListener = SettingsPreferenceClickListener(
                fragment,
                this,
                currentTime,
                onTimeSet,
                alarmValue,
                minHour)
        }
    }
}
