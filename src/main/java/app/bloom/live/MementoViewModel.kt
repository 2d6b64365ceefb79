/*
 * Holds the memento screen's state as LiveData: click and premium-message events wrapped in Event,
 * the memento list from the repository, section results and in-app notifications. The notification
 * list is built once during construction from preference checks and, on Android O and later, from
 * the launcher's pinned shortcuts.
 */
package app.bloom.live

import android.app.Application
import android.content.pm.ShortcutManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.repository.MementoRepository
import app.data.result.Result
import app.notification2.NotificationData
import app.settings.prefs.AppPreferences
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.memento.Memento
import io.garremex.blooming.data.models.memento.MementoSection

class MementoViewModel(
    val appContext: Application,
    val repository: MementoRepository,
    val preferencesController: AppPreferences
) : BaseViewModel(appContext) {

    val mementoClickEvent = MutableLiveData<Event<Memento>>()

    val premiumMessageEvent = MutableLiveData<Event<String?>>()

    /**
     * The lambda asks the repository for mementos. liveMementos starts out as this same object.
     */
    val mementosSource = SwitchingLiveData<Result<List<Memento>>> {
        repository.getMementos()
    }

    val notifications = MutableLiveData<List<NotificationData>>()

    val notificationsVisibleEvent = MutableLiveData<Event<Boolean>>()

    /**
     * Both labels are read from the application's resources once, at construction.
     */
    val latestLabel: String = appContext.getString(R.string.memento_latest)
    val allLabel: String = appContext.getString(R.string.memento_all)

    /**
     * This is a var, so it can be pointed at a different source. Initially it is the same instance
     * as mementosSource.
     */
    var liveMementos: LiveData<Result<List<Memento>>> = mementosSource
    val sections = MutableLiveData<Result<List<MementoSection>>>()

    init {
        // The order of the adds sets the list order: the premium notice (type 2) comes first, then
        // the shortcut tip (type 4).
        val types = arrayListOf<NotificationData>()

        // The premium notice is added when preferences report the mementos section as unlocked.
        if (preferencesController.isSectionUnlocked("mementos")) {
            val title = appContext.getString(R.string.local_notification_premium_title)
            val content = appContext.getString(R.string.local_notification_premium_content)
            val buttonLabel = appContext.getString(R.string.local_notification_premium_button)
            types.add(NotificationData(type = 2, title = title, content = content, buttonText = buttonLabel, language = appContext.getString(R.string.language), theme = "notification_premium", displayUnlimited = true))
        }

        // ShortcutManager only exists from API 26, so older devices never receive the shortcut
        // tip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The shortcut tip is only offered while no mementos shortcut is pinned
            val shortcutManager = ContextCompat.getSystemService(appContext, ShortcutManager::class.java)
            // If the service is unavailable, shortcuts stays null and hasShortcut is false, so the
            // tip can still be shown when preferences allow it.
            val shortcuts = if (shortcutManager != null) shortcutManager.pinnedShortcuts else null
            val hasShortcut = shortcuts != null && shortcuts.find { it.id == "mementos" } != null
            if (!hasShortcut && preferencesController.shouldShowShortcutTip("mementos")) {
                val title = appContext.getString(R.string.local_notification_section_shortcut_title)
                val content = appContext.getString(R.string.local_notification_section_shortcut_content)
                val buttonLabel = appContext.getString(R.string.local_notification_section_shortcut_button)
                types.add(NotificationData(type = 4, title = title, content = content, buttonText = buttonLabel, language = appContext.getString(R.string.language), displayUnlimited = true))
            }
        }

        // Setting value directly is only allowed on the main thread, so this view model must be
        // constructed there.
        notifications.value = types

    }

}
