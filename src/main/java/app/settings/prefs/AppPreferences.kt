/*
 * Wraps the app's default SharedPreferences with typed getters and setters, and serialises several
 * maps to JSON strings with an injected Gson. Construction runs a one-time migration, driven by
 * the stored version code, that sets version-change flags and, after a major update, resets the
 * review, rate and premium-notice progress. Map-backed settings (premium notices, menu badges,
 * journal drafts, widget visibility, shortcut counts, fetch markers) are decoded fresh on each
 * read, so a change only persists if the caller writes the whole map back. Several checks combine
 * a usage counter with these maps to decide when prompts, badges and tips appear.
 */
package app.settings.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalEntryComplete
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.lang.reflect.Type

class AppPreferences(val context: Context) : KoinComponent {

    /**
     * Resolved by Koin on first access, so Gson is only looked up when a JSON method or the
     * migration first needs it.
     */
    private val gsonLazy: Lazy<Gson> = inject()
    val gson: Gson by gsonLazy

    /**
     * Exposed as a plain field so Java callers can read it without a getter; sharedPreferences
     * below returns the same instance.
     */
    @JvmField
    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    val sharedPreferences: SharedPreferences get() = prefs

    init {
        // migration when the stored version differs from 2.1.0 (2010000)
        if (prefs.getInt("version_code", 0) != 2010000) {
            val initEditor = prefs.edit()

            // Compares the middle segment of "2.1.0" with the stored version name, which defaults
            // to "0.9.0" when absent. For example, a stored "1.4.2" gives "1" vs "4", so the minor
            // flag becomes true. These flags are written through their own editor with apply,
            // which updates the in-memory values at once, so isMajorVersionFlagSet below already
            // sees the new value.
            putBooleanPref("version_minor",
                    "2.1.0".split('.').get(1) != (prefs.getString("version_name", "0.9.0") ?: "0.9.0").split('.').get(1))
            // Same check on the first segment: a stored "1.4.2" gives "2" vs "1", so the major
            // flag becomes true, while "2.0.5" gives false.
            putBooleanPref("version_major",
                    "2.1.0".split('.').get(0) != (prefs.getString("version_name", "0.9.0") ?: "0.9.0").split('.').get(0))

            // Only a major-version change resets the prompt state, so users are asked again after
            // each major release.
            if (isMajorVersionFlagSet()) {
                // in-app review
                setInAppReviewDisplayCount(-1)

                // rate
                initEditor.putBoolean("user.rate_app", false)
                // -1 is the starting value that getRateNotifClosed also returns when the key is
                // absent.
                initEditor.putInt("user.rate_notif_closed", -1)

                // premium notification advancement
                initEditor.putString("user.premium_notif_closed", gson.toJson(hashMapOf("journal" to -1, "blooms" to -1, "mementos" to -1)))

            }
            // Writing the new name and code last means the branch does not run again until the
            // constant 2010000 changes.
            initEditor.putString("version_name", "2.1.0")
            initEditor.putInt("version_code", 2010000)
            initEditor.apply()
        }

    }

    /**
     * These keys come from string resources. They are declared after the init block, so they are
     * still null while the migration runs, and the migration must not use them.
     */
    val keyBloomsReminder = context.getString(R.string.key_settings_daily_blooms_reminder)
    val keyJournalReviewReminder = context.getString(R.string.key_settings_journal_daily_review_reminder)
    val keyBloomsReminderTime = context.getString(R.string.key_settings_daily_blooms_reminder_time)
    val keyJournalReminderTime = context.getString(R.string.key_settings_journal_daily_review_reminder_time)
    val keyAppHistoryVersionFetchedTime = context.getString(R.string.pref_last_app_history_version_fetched_time)
    val keyMementosFetchedTime = context.getString(R.string.pref_last_mementos_fetched_time)
    val keyBloomsDateFetched = context.getString(R.string.pref_last_blooms_date_fetched)
    val keyMementosNumberFetched = context.getString(R.string.pref_last_number_mementos_fetched)
    val keyMementoChecked = context.getString(R.string.pref_is_memento_checked)
    val keyBloomsMementoFetchedTime = context.getString(R.string.pref_last_blooms_memento_fetched_time)
    val keyMementoFileFetched = context.getString(R.string.pref_memento_file_fetched)
    val keyBloomsFetchedTime = context.getString(R.string.pref_blooms_fetched_time)
    val keyDailyReviewDoneTime = context.getString(R.string.pref_daily_review_done_time)
    val keyLocalNotifications = context.getString(R.string.pref_local_notifications)

    companion object {
        // usage counter
        const val COUNTER = 42
        const val PREF_COUNTER = "counter"

        // in-app review
        const val PREF_IN_APP_REVIEW_DISPLAY_COUNT = "pref_app_in_app_review_display_count"

        // rate
        const val PREF_RATE_APP = "user.rate_app"// Boolean
        const val PREF_RATE_NOTIF_CLOSED = "user.rate_notif_closed"// Int
        const val PREF_PREMIUM_NOTIF_CLOSED = "user.premium_notif_closed"// Map section/advancement:Int
        const val PREF_PREMIUM_NOTIF_CLOSED_SECTION_JOURNAL = "journal"
        const val PREF_PREMIUM_NOTIF_CLOSED_SECTION_BLOOMS = "blooms"
        const val PREF_PREMIUM_NOTIF_CLOSED_SECTION_MEMENTOS = "mementos"

        // premium
        const val PREF_PREMIUM = "pref_premium"

        // menu badge is seen
        const val PREF_MENU_BADGE_IS_SEEN = "pref_menu_badge_is_seen"
        const val PREF_INT_MENU_BADGE_PREMIUM = 1
        const val PREF_INT_MENU_BADGE_7 = 7

        // app
        const val PREF_APP_AUTHENTICATION_REQUIRED = "pref_app_authentication_required"

        // journal draft
        const val PREF_JOURNAL_DRAFT = "pref_journal_draft"

        // local notification / bloom widget visible
        const val PREF_LOCAL_NOTIFICATION_BLOOM_WIDGET_VISIBLE = "pref_local_notification_bloom_widget_visible"

        // suggestion - pinned shortcut section
        const val PREF_SUGGESTION_PINNED_SHORTCUT_SECTION = "pref_suggestion_pinned_shortcut_section"
        // Minimum section count before shouldShowShortcutTip can return true.
        const val PREF_SUGGESTION_PINNED_SHORTCUT_SECTION_COUNT_MIN = 66
        const val PREF_SUGGESTION_PINNED_SHORTCUT_SECTION_SEEN = "pref_suggestion_pinned_shortcut_section_seen"

        // developer
        const val PREF_DEVELOPER_SHARE_BLOOMS_SUPPLEMENT_ENABLED = "pref_developer_share_blooms_supplement_enabled"
    }

    fun putBoolean(key: String, value: Boolean) = putBooleanPref(key, value)

    /**
     * Images in the PDF export are a premium feature.
     */
    fun getEnableJournalPdfExportImages() = isPremium()

    /**
     * With commit set, the write is synchronous on the calling thread. Otherwise apply updates
     * memory immediately and writes to disk in the background.
     */
    fun putBooleanPref(key: String, value: Boolean, commit: Boolean = false) {
        val editor = prefs.edit()
        editor.putBoolean(key, value)
        if (commit)
            editor.commit()
        else
            editor.apply()
    }

    fun setIntPref(key: String, value: Int) {
        val editor = prefs.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun setLongPref(key: String, value: Long) {
        val editor = prefs.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun setStringPref(key: String, value: String) {
        val editor = prefs.edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun getBooleanPref(key: String, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    fun getIntPref(key: String, defaultValue: Int): Int {
        return prefs.getInt(key, defaultValue)
    }

    fun getStringPref(key: String, defaultValue: String): String? {
        return prefs.getString(key, defaultValue)
    }

    fun isAuthenticationRequired(): Boolean = prefs.getBoolean(PREF_APP_AUTHENTICATION_REQUIRED, false)

    fun isDeveloperShareBloomsSupplementEnabled(): Boolean = prefs.getBoolean(PREF_DEVELOPER_SHARE_BLOOMS_SUPPLEMENT_ENABLED, false)

    /**
     * Apps version update detection
     */
    fun isMajorVersionFlagSet(): Boolean = prefs.getBoolean("version_major", true)

    /**
     * counter to evaluate usage
     */
    fun getCounter(): Int = prefs.getInt(PREF_COUNTER, 0)

    /**
     * review
     */
    fun getInAppReviewDisplayCount(): Int = prefs.getInt(PREF_IN_APP_REVIEW_DISPLAY_COUNT, -1)

    fun setInAppReviewDisplayCount(value: Int) {
        prefs.edit().putInt(PREF_IN_APP_REVIEW_DISPLAY_COUNT, value).apply()
    }

    /**
     * Moves the display count through -1 → 1 → 2 → 3. At 3 it stops, and any other value is left
     * unchanged.
     */
    fun advanceInAppReviewCount() {
        if (getInAppReviewDisplayCount() == -1) setInAppReviewDisplayCount(1)
        else if (getInAppReviewDisplayCount() == 1) setInAppReviewDisplayCount(2)
        else if (getInAppReviewDisplayCount() == 2) setInAppReviewDisplayCount(3)
    }

    fun shouldRequestInAppReview(): Boolean {

        // All three must hold. For example, counter 84 (84 % 42 == 0), the major flag set and a
        // count of 2 gives true. Once advanceInAppReviewCount reaches 3, this returns false. A
        // counter of 0 also passes the modulo test.
        return isMajorVersionFlagSet() && getCounter() % COUNTER == 0 && getInAppReviewDisplayCount() <= 2

    }

    /**
     * rate
     */
    fun setRateClicked(value: Boolean) = setRateApp(value)

    fun setRateApp(value: Boolean) {
        putBooleanPref(PREF_RATE_APP, value)
    }

    fun getRateNotifClosed(): Int = prefs.getInt(PREF_RATE_NOTIF_CLOSED, -1)

    fun setRateNotifClosed(value: Int) {
        prefs.edit().putInt(PREF_RATE_NOTIF_CLOSED, value).apply()
    }

    /**
     * Premium
     */
    fun getPremiumNotifClosedMap(): HashMap<String, Int> {
        // An absent or empty value decodes to an empty map, so get(section) returns null for every
        // section.
        val string = prefs.getString(PREF_PREMIUM_NOTIF_CLOSED, "")
        if (string.isNullOrEmpty()) {
            return HashMap()
        }
        val type = object : TypeToken<HashMap<String, Int>>() {}.type
        return gson.fromJson(string, type)
    }

    fun setPremiumNotifClosedMap(value: HashMap<String, Int>) {
        val json = gson.toJson(value)
        prefs.edit().putString(PREF_PREMIUM_NOTIF_CLOSED, json).apply()
    }

    fun setBloomsFetchedMap(value: HashMap<Long, Boolean>) {
        val json = gson.toJson(value)
        this.setStringPref(keyBloomsFetchedTime, json)
    }

    fun setDailyReviewDoneMap(value: HashMap<Long, Boolean>) {
        val json = gson.toJson(value)
        this.setStringPref(keyDailyReviewDoneTime, json)
    }

    fun setMementoChecked(value: Boolean) {
        putBooleanPref(keyMementoChecked, value)
    }

    fun advanceSectionBadge(section: String) {
        // Moves a section from -1 to 1 to 2. A section that is missing or already at 2 is left
        // unchanged. The map is read again in each branch and then written back whole.
        if (getPremiumNotifClosedMap().get(section) == -1) {
            val newMap: MutableMap<String, Int> = getPremiumNotifClosedMap()
            newMap.set(section, 1)
            // The value returned by getPremiumNotifClosedMap is a HashMap, which makes this cast
            // hold.
            setPremiumNotifClosedMap(newMap as HashMap<String, Int>)
        } else if (getPremiumNotifClosedMap().get(section) == 1) {
            val newMap: MutableMap<String, Int> = getPremiumNotifClosedMap()
            newMap.set(section, 2)
            setPremiumNotifClosedMap(newMap as HashMap<String, Int>)
        }
    }

    fun isPremium(): Boolean = prefs.getBoolean(PREF_PREMIUM, false)

    fun isSectionUnlocked(section: String): Boolean {
        // A section that has never been counted through incrementSectionCount returns false here,
        // before the other checks run.
        if (getPinnedShortcutSectionMap()[section] == null) return false
        if (isPremium()) return false
        // Stage -1 needs at least 9 visits and stage 1 needs at least 41. For example, count 20 at
        // stage -1 gives true, while count 20 at stage 1 gives false. Stage 2 always falls through
        // to false.
        if (getSectionCount(section) >= 9 && getPremiumNotifClosedMap().get(section) == -1) return true
        if (getSectionCount(section) >= 41 && getPremiumNotifClosedMap().get(section) == 1) return true
        return false
    }

    /**
     * menu badge is seen
     */
    fun getMenuBadgeSeenMap(): HashMap<Int, Boolean> {
        val string = prefs.getString(PREF_MENU_BADGE_IS_SEEN, "")
        if (string.isNullOrEmpty()) {
            return HashMap()
        }
        val type = object : TypeToken<HashMap<Int, Boolean>>() {}.type
        return gson.fromJson(string, type)
    }

    fun markMenuBadgeSeen(menuItem: Int) {
        // Read-modify-write: flags already stored for other menu items are kept, because the whole
        // decoded map is written back.
        val newMap = getMenuBadgeSeenMap()
        newMap.set(menuItem, true)
        val json = gson.toJson(newMap)
        prefs.edit().putString(PREF_MENU_BADGE_IS_SEEN, json).apply()
    }

    fun isMenuBadgeUnseen(menuItem: Int): Boolean {
        // A missing entry counts as unseen, as does an explicit false.
        return getMenuBadgeSeenMap().get(menuItem) == null || getMenuBadgeSeenMap().get(menuItem) == false
    }

    fun shouldShowPromoBadge(): Boolean {
        // Badge id 1 is shown only to non-premium users whose usage counter has reached 31.
        return isMenuBadgeUnseen(1) && !isPremium() && getCounter() >= 31
    }

    fun isMenuBadgeDueForSeven(): Boolean {
        // Requires a counter of at least 21 and no seen flag for badge id 7. Premium status is not
        // checked here.
        return isMenuBadgeUnseen(PREF_INT_MENU_BADGE_7) && getCounter() >= 21
    }

    /**
     * journal draft
     */
    fun getJournalDraftMap(): HashMap<Int, JournalEntryComplete?> {
        val string = prefs.getString(PREF_JOURNAL_DRAFT, "")
        if (string.isNullOrEmpty()) {
            return HashMap()
        }
        val type = object : TypeToken<HashMap<Int, JournalEntryComplete?>>() {}.type
        return gson.fromJson(string, type)
    }

    /**
     * Drafts are stored per topic id in one JSON map. Passing null keeps the topic's key but with
     * a null value.
     */
    fun saveJournalDraftEntry(topicId: Int, journalEntry: JournalEntryComplete?) {
        val map = getJournalDraftMap()
        map.put(topicId, journalEntry)
        val json = gson.toJson(map)
        prefs.edit().putString(PREF_JOURNAL_DRAFT, json).apply()
    }

    /**
     * local notification / blooms widget visible
     */
    fun getBloomWidgetVisibleMap(): HashMap<String, Boolean> {
        val string = prefs.getString(PREF_LOCAL_NOTIFICATION_BLOOM_WIDGET_VISIBLE, "")
        if (string.isNullOrEmpty()) {
            return HashMap()
        }
        val type = object : TypeToken<HashMap<String, Boolean>>() {}.type
        return gson.fromJson(string, type)
    }

    fun setBloomWidgetVisible(type: String, value: Boolean) {
        val newMap = getBloomWidgetVisibleMap()
        // Only the given type's flag is overwritten. Other widget types keep their stored values.
        newMap.set(type, value)
        val json = gson.toJson(newMap)
        prefs.edit().putString(PREF_LOCAL_NOTIFICATION_BLOOM_WIDGET_VISIBLE, json).apply()
    }

    /**
     * suggestion - pinned shortcut section
     */

    fun getPinnedShortcutSectionMap(): HashMap<String, Int> {
        val string = prefs.getString(PREF_SUGGESTION_PINNED_SHORTCUT_SECTION, "")
        if (string.isNullOrEmpty()) {
            return HashMap()
        }
        val type = object : TypeToken<HashMap<String, Int>>() {}.type
        return gson.fromJson(string, type)
    }

    fun getPinnedShortcutSectionSeenMap(): HashMap<String, Boolean> {
        val string = prefs.getString(PREF_SUGGESTION_PINNED_SHORTCUT_SECTION_SEEN, "")
        if (string.isNullOrEmpty()) {
            return HashMap()
        }
        val type = object : TypeToken<HashMap<String, Boolean>>() {}.type
        return gson.fromJson(string, type)
    }

    fun incrementSectionCount(section: String) {
        val newMap = getPinnedShortcutSectionMap()
        // Starts from 0 for a new section, so the first call stores 1.
        newMap[section] = getSectionCount(section) + 1
        val json = gson.toJson(newMap)
        prefs.edit().putString(PREF_SUGGESTION_PINNED_SHORTCUT_SECTION, json).apply()
    }

    fun getSectionCount(section: String): Int {
        return getPinnedShortcutSectionMap()[section] ?: 0
    }

    fun shouldShowShortcutTip(section: String): Boolean {
      // Any seen entry, even false, suppresses the tip. Otherwise the section needs at least 66
      // visits.
      return getPinnedShortcutSectionSeenMap().get(section) == null && getSectionCount(section) >= PREF_SUGGESTION_PINNED_SHORTCUT_SECTION_COUNT_MIN
    }


    /**
     * Gson writes the Long keys as JSON strings. The TypeToken converts them back to Long on read.
     */
    fun getBloomsFetchedMap(): HashMap<Long, Boolean> {
        val string = this.getStringPref(keyBloomsFetchedTime, "")
        if (string.isNullOrEmpty()) {
            return HashMap()
        }
        val type: Type = object : TypeToken<HashMap<Long, Boolean>>() {}.type
        return gson.fromJson(string, type)
    }

    fun getDailyReviewDoneMap(): HashMap<Long, Boolean> {
        val string = this.getStringPref(keyDailyReviewDoneTime, "")
        if (string.isNullOrEmpty()) {
            return HashMap()
        }
        val type: Type = object : TypeToken<HashMap<Long, Boolean>>() {}.type
        return gson.fromJson(string, type)
    }

    val isBloomsReminderEnabled: Boolean get() {
        return getBooleanPref(keyBloomsReminder, defaultValue = true)
    }

    val bloomsReminderTime: String get() {
        // The default is passed twice because getStringPref returns a nullable String. The elvis
        // operator guarantees a non-null result.
        return getStringPref(keyBloomsReminderTime, context.getString(R.string.default_daily_blooms_reminder_time_value))
                ?: context.getString(R.string.default_daily_blooms_reminder_time_value)
    }

    val isJournalReviewReminderEnabled: Boolean get() {
        return getBooleanPref(keyJournalReviewReminder, defaultValue = true)
    }

    val journalReminderTime: String get() {
        return getStringPref(keyJournalReminderTime, context.getString(R.string.default_journal_daily_reminder_time_value))
                ?: context.getString(R.string.default_journal_daily_reminder_time_value)
    }

    fun getMementosFetchedMap(): HashMap<String, Long> {
        // Reads the key built from pref_last_blooms_memento_fetched_time, not
        // keyMementosFetchedTime.
        val string = this.getStringPref(this.keyBloomsMementoFetchedTime, "")
        if (string.isNullOrEmpty()) {
            return HashMap()
        }
        val type: Type = object : TypeToken<HashMap<String, Long>>() {}.type
        return gson.fromJson(string, type)
    }

    fun getMementoFileFetchedMap(): HashMap<String, Boolean> {
        // Same empty-map fallback as the other JSON getters when nothing has been stored.
        val string = this.getStringPref(this.keyMementoFileFetched, "")
        if (string.isNullOrEmpty()) {
            return HashMap()
        }
        val type: Type = object : TypeToken<HashMap<String, Boolean>>() {}.type
        return gson.fromJson(string, type)
    }

}
