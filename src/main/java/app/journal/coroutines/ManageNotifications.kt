/*
 * Builds the list of in-app local notifications for the journal from preference flags, the
 * getCounter() value and journal repository counts, then publishes it once as an Event. Each
 * candidate is added only when its own thresholds and dismissal flag allow it, so the list holds
 * zero to five items in a fixed order. Nothing is published unless the journal has at least one
 * entry.
 */
package app.journal.coroutines

import app.notification2.NotificationData
import app.settings.prefs.AppPreferences
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Event
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Repository and DAO reads run on the caller's dispatcher; only the final assignment switches to
 * Dispatchers.Main.
 */
internal suspend fun JournalViewModel.manageLocalNotifications(appSettings: AppPreferences) {
    val appContext = this.appContext
    val dataList = ArrayList<NotificationData>()

    // Needs the counter at five or more and the closed flag still false; a missing preference
    // defaults to false, so it counts as not closed.
    if (!appSettings.prefs.getBoolean("pref_local_notification_year_compass_is_closed", false) &&
        appSettings.getCounter() >= 5
    ) {
        // Uses a fixed display window instead of unlimited display; Calendar months are
        // zero-based, and set leaves the milliseconds from getInstance unchanged.
        dataList.add(
            NotificationData(
                15,
                appContext.getString(R.string.local_notification_year_compass_title),
                appContext.getString(R.string.local_notification_year_compass_content),
                appContext.getString(R.string.local_notification_year_compass_button),
                appContext.getString(R.string.language),
                theme = "notification_other",
                displayFrom = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault())
                    .apply { set(2020, 11, 10, 0, 0, 0) },
                displayTo = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault())
                    .apply { set(2021, 0, 16, 0, 0, 0) },
                displayUnlimited = false
            )
        )
    }

    // With zero entries this whole block is skipped, including the publish at the end, so an item
    // already added above is never published.
    if (journalRepository.journalLocalDataSource.dao.countEntries() > 0) {

        // Add journal statistics alert
        if (journalRepository.getAllEntryExports().size >= 10 &&
            !appSettings.prefs.getBoolean("pref_app_journal_statistics_notification", false)
        ) {
            var words = 0
            var entries = 0
            // Both totals stay zero when their label is absent, other labels are ignored, and a
            // repeated label keeps its last total.
            for (statistic in journalRepository.journalLocalDataSource.dao.getStatisticTotals()) {
                when (statistic.label) {
                    "total_words" -> words = statistic.total
                    "total_entries" -> entries = statistic.total
                }
            }
            // The content string is formatted with words first and entries second.
            dataList.add(
                NotificationData(
                    7,
                    appContext.getString(R.string.local_notification_new_feature_statistics_title),
                    appContext.getString(R.string.journal_statistics_local_notification_content, words, entries),
                    appContext.getString(R.string.local_notification_new_feature_button),
                    appContext.getString(R.string.language),
                    theme = "notification_feature",
                    displayUnlimited = true
                )
            )
        }

        // Add journal backup restore alert
        if (appSettings.getCounter() >= 16 &&
            !appSettings.prefs.getBoolean("pref_app_backup_restore_notification", false) &&
            appSettings.isMenuBadgeUnseen(7)
        ) {
            // Shown only while menu badge 7 is unseen, on top of the counter and dismissal checks,
            // and the button is explicitly displayed.
            dataList.add(
                NotificationData(
                    14,
                    appContext.getString(R.string.local_notification_new_feature_backup_restore_title),
                    appContext.getString(R.string.local_notification_new_feature_backup_restore_content),
                    appContext.getString(R.string.local_notification_new_feature_button),
                    appContext.getString(R.string.language),
                    theme = "notification_feature",
                    displayUnlimited = true,
                    isButtonDisplayed = true
                )
            )
        }

        // Add journal pin alert
        if (appSettings.getCounter() >= 8 &&
            !appSettings.prefs.getBoolean("pref_app_journal_pin_notification", false) &&
            journalRepository.getEntryCount() == 0
        ) {
            // Unlike the other checks, this requires getEntryCount() to be exactly zero, and the
            // button is hidden.
            dataList.add(
                NotificationData(
                    12,
                    appContext.getString(R.string.local_notification_new_feature_journal_pin_title),
                    appContext.getString(R.string.local_notification_new_feature_journal_pin_content),
                    appContext.getString(R.string.local_notification_new_feature_button),
                    appContext.getString(R.string.language),
                    theme = "notification_feature",
                    displayUnlimited = true,
                    isButtonDisplayed = false
                )
            )
        }

        // Rate app
        if (appSettings.isMajorVersionFlagSet() &&
            !(appSettings.getCounter() >= 34 && appSettings.prefs.getBoolean("user.rate_app", false)) &&
            ((appSettings.getCounter() >= 7 && appSettings.getRateNotifClosed() == -1) ||
                    (appSettings.getCounter() >= 34 && appSettings.getRateNotifClosed() == 1))
        ) {
            // Example: with the major version flag set, counter 10 and getRateNotifClosed() of -1
            // adds it; counter 20 with a closed value of 1 waits until 34; at 34 or more with
            // user.rate_app true it is suppressed whatever the closed value.
            dataList.add(
                NotificationData(
                    1,
                    appContext.getString(R.string.local_notification_rate_app_title),
                    appContext.getString(R.string.local_notification_rate_app_content),
                    appContext.getString(R.string.local_notification_rate_app_button),
                    appContext.getString(R.string.language),
                    theme= "notification_rating",
                    displayUnlimited = true
                )
            )
        }

        // Items keep check order: year compass, statistics, backup restore, pin, rate app.
        withContext(Dispatchers.Main) { localNotifications.value = Event(dataList) }
    }
}
