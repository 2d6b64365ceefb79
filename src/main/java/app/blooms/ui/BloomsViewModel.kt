/*
 * Backs the blooms screen: a date passed to setDate selects a LiveData source of that day's
 * blooms, and blooms follows whichever source is current. Construction reads preferences once to
 * queue widget prompts and to build the list of notification cards, and it also writes a
 * shortcut-tip seen flag. Other methods turn user actions into one-shot Event values that the
 * screen observes. openSavedBlooms counts off the main thread and posts its result back on Main.
 */
package app.blooms.ui

import android.app.Application
import android.content.pm.ShortcutManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.data.repository.BloomRepository
import app.data.result.Result
import app.notification2.NotificationData
import app.settings.prefs.AppPreferences
import app.bloom.livedata.bloomLiveData
import app.util.localResultLiveData
import app.data.repository.BloomsFromDateLiveLookup
import app.data.repository.BloomsFromDateFetchContinuation
import app.data.repository.BloomsFromDateLookup
import app.data.repository.BloomsFromDateMergeContinuation
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.LocalNotification
import io.garremex.blooming.data.models.blooms.Bloom
import io.garremex.blooming.data.models.blooms.BloomComplete
import io.garremex.blooming.data.models.blooms.BloomShare
import io.garremex.blooming.data.models.blooms.BloomTypeMissing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

/**
 * All three constructor values are internal, not private. bloomsSource reads the
 * preferencesController exposed by repository rather than the one passed here.
 */
class BloomsViewModel(internal val appContext: Application, internal val preferencesController: AppPreferences,
                      internal val repository: BloomRepository) : BaseViewModel(appContext) {

    /**
     * Nothing loads until setDate writes here, so blooms has no value before that.
     */
    val dateTrigger: MutableLiveData<Date> = MutableLiveData()

    /**
     * Each new date builds a fresh source. If bloomsFetchedMap, keyed by the date's milliseconds,
     * is not true, bloomLiveData counts, fetches the small list and reads the full list.
     * Otherwise only the local read runs.
     */
    val bloomsSource: LiveData<LiveData<Result<List<Bloom>>>> = Transformations.map(dateTrigger) { date ->
        if (repository.preferencesController.getBloomsFetchedMap()[date.time] != true)
            bloomLiveData( { BloomsFromDateLiveLookup(repository, date)() }, { BloomsFromDateFetchContinuation(repository, date).fetch() }, { local, remote -> BloomsFromDateMergeContinuation(repository, date).merge(local, remote) } )
        else localResultLiveData ( { BloomsFromDateLookup(repository, date)() } )
    }
    /**
     * switchMap detaches from the previous day's source when a new one is built, so only the
     * latest date's results reach blooms. Setting the same date again still builds a new source
     * and reruns its lookups.
     */
    val blooms: LiveData<Result<List<Bloom>>> = Transformations.switchMap(bloomsSource) { it }

    val reviewRequests = MutableLiveData<Event<Boolean>>()

    /**
     * Holds the bloom type and its widget name, for example ("QUOTE", "widget_daily_quote"), as
     * set by requestDailyWidget.
     */
    val widgetRequests = MutableLiveData<Event<Pair<String, String>>>()
    val shareRequests = MutableLiveData<Event<BloomShare>>()
    val savedEvents = MutableLiveData<Event<String>>()
    val emptySavedEvents = MutableLiveData<Event<String>>()

    val missingTypes = MutableLiveData<List<BloomTypeMissing>>()

    val notificationEvents = MutableLiveData<Event<LocalNotification>>()

    val notificationsVisibleEvents = MutableLiveData<Event<Boolean>>()
    val completeBlooms = MutableLiveData<List<BloomComplete>>()

    val notifications = MutableLiveData<List<NotificationData>>()
    internal val notifiedTypes = ArrayList<String>()
    internal val defaultTypes = arrayListOf("ACTION", "AFFIRMATION", "QUOTE")

    /**
     * Runs on construction and sets LiveData values directly, so the view model must be created on
     * the main thread.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, each bloom type whose widget flag is true gets a prompt from
            // createWidgetNotification, which also records that type in notifiedTypes.
            for ((bloomType, hasWidget) in preferencesController.getBloomWidgetVisibleMap()) {
                if (hasWidget) { notificationEvents.value = Event(createWidgetNotification(bloomType)) }
            }
        }

        val data = ArrayList<NotificationData>()
        if (preferencesController.isSectionUnlocked("blooms")) {
            data.add(NotificationData(2, appContext.getString(R.string.local_notification_premium_title),
                    appContext.getString(R.string.local_notification_premium_content), appContext.getString(R.string.local_notification_premium_button),
                    appContext.getString(R.string.language), "notification_premium", displayUnlimited = true))
        }
        // The share card needs a blooms section count of at least 3 and the share flag still
        // unset. A count of 3 with no stored flag shows it, and a count of 2 does not. A missing
        // flag reads as false.
        val showSharePrompt = preferencesController.getSectionCount("blooms") >= 3 &&
                !preferencesController.prefs.getBoolean("pref_app_blooms_share_notification", false)

        if (showSharePrompt) data.add(NotificationData(8,  appContext.getString(R.string.local_notification_blooms_share_title),
                appContext.getString(R.string.local_notification_blooms_share_content), "",
                appContext.getString(R.string.language), "notification_feature", displayUnlimited = true, isButtonDisplayed = false))

        // hasShortcut is null when the service or its pinned list is unavailable, and null counts
        // as not pinned. When the tip qualifies, blooms is marked true in the seen map and the
        // whole map is saved back as JSON before the card is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val shortcutManager = ContextCompat.getSystemService(appContext, ShortcutManager::class.java)
            val hasShortcut = shortcutManager?.pinnedShortcuts?.let { shortcuts -> shortcuts.any { it.id == "blooms" } }
            if (hasShortcut != true && preferencesController.shouldShowShortcutTip("blooms")) {
                val seenMap = preferencesController.getPinnedShortcutSectionSeenMap()
                seenMap["blooms"] = true
                preferencesController.prefs.edit().putString("pref_suggestion_pinned_shortcut_section_seen", preferencesController.gson.toJson(seenMap)).apply()
                data.add(NotificationData(4, appContext.getString(R.string.local_notification_section_shortcut_title),
                        appContext.getString(R.string.local_notification_section_shortcut_content), appContext.getString(R.string.local_notification_section_shortcut_button),
                        appContext.getString(R.string.language), "notification_feature", displayUnlimited = true))
            }
        }
        // Published once, after all checks have run. The list may be empty.
        notifications.value = data
    }

    /**
     * Below Android O no request is emitted. Any type other than QUOTE or AFFIRMATION, such as
     * ACTION or VIDEO, maps to the action widget.
     */
    fun requestDailyWidget(type: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val widgetName = when(type) {
                "QUOTE" -> "widget_daily_quote"
                "AFFIRMATION" -> "widget_daily_affirmation"
                else -> "widget_daily_action"
            }
            widgetRequests.value = Event(Pair(type, widgetName))
        }
    }

    fun setDate(date: Date) { dateTrigger.value = date }

    /**
     * Ids 9, 10 and 11 go with the action, quote and affirmation wording. Any other type, for
     * example BOOK, falls back to id 9 with the action message. Each call appends the type to
     * notifiedTypes, duplicates included.
     */
    internal fun createWidgetNotification(bloomType: String): LocalNotification {
        notifiedTypes.add(bloomType)
        var notificationId = 9
        var notificationMessage = appContext.getString(R.string.bloom_widget_daily_action)
        if (bloomType == "QUOTE") {
            notificationId = 10
            notificationMessage = appContext.getString(R.string.bloom_widget_daily_quote)
        }
        else if (bloomType == "AFFIRMATION") {
            notificationId = 11
            notificationMessage = appContext.getString(R.string.bloom_widget_daily_affirmation)
        }
        return LocalNotification(notificationId, notificationMessage,
                appContext.getString(R.string.local_notification_widget_add_content), appContext.getString(R.string.local_notification_widget_add_button))
    }

    /**
     * Launched in viewModelScope, so the work is cancelled when the view model is cleared. The
     * count runs on Dispatchers.Default, and the result is posted on Main because LiveData.value
     * may only be set there. A count of 0 sends the empty-state message instead of the type.
     */
    fun openSavedBlooms(type: String) {
        viewModelScope.launch(Dispatchers.Default) {
            val bloomsOfTypeCount = repository.countBloomsOfType(type)
            withContext(Dispatchers.Main) {
                if (bloomsOfTypeCount == 0) emptySavedEvents.value = Event(appContext.getString(R.string.bloom_saved_empty))
                else savedEvents.value = Event(type)
            }
        }
    }
}
