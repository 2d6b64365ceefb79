/*
 * Shows the mementos screen: a list in two sections, a "latest" section and a full sorted section,
 * under a strip of local notifications. Results from the view model's liveMementos are turned into
 * sections, and the fragment renders those sections; the first failure on a view triggers a reload
 * before the error state appears. Item clicks come back through accept, which posts either a
 * premium snackbar event or a detail event, and onViewCreated observes both. The notification
 * callbacks log analytics and, by type, open the premium screen, request a pinned shortcut or
 * advance a section badge.
 */
package io.garremex.blooming.ui.features.mementos

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.notification.ui.LocalNotificationBuilder
import app.project.library.localnotifications.listener.LocalNotificationListener
import app.data.result.Result.Failure
import app.data.result.Result.Loading
import app.data.result.Result.Success
import app.settings.prefs.AppPreferences
import app.ui.base.list.BaseListFragment
import app.bloom.live.MementoAdapter
import app.bloom.live.MementoComparator
import app.bloom.live.MementoPremiumClickListener
import app.bloom.live.MementoRetryClickListener
import app.bloom.live.MementoSectionHolder
import app.bloom.live.MementoViewModel
import app.base.BaseListAdapter
import app.base.ValueConsumer
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.memento.Memento
import io.garremex.blooming.data.models.memento.MementoSection
import io.garremex.blooming.ui.features.HomeActivity
import io.garremex.blooming.ui.features.mementos.detail.MementoDetailActivity
import io.garremex.blooming.ui.features.premium.PremiumActivity
import io.garremex.library.localnotifications.ListView
import org.koin.android.ext.android.inject

/**
 * Acts as the adapter's click consumer through accept and as the listener for the notification
 * strip's callbacks.
 */
class MementosFragment : BaseListFragment<MementoViewModel, MementoSectionHolder, MementoSection>(), ValueConsumer<Memento>, LocalNotificationListener {

    private val featureControllerLazy: Lazy<AppPreferences> = inject<AppPreferences>()
    private val localNotificationsController = LocalNotificationBuilder()
    /**
     * Serves as the list type, the key for the section counters and the notification-closed map,
     * the shortcut id and an analytics value.
     */
    private val featureId = "mementos"

    private val viewModelLazy: kotlin.Lazy<MementoViewModel> = inject<MementoViewModel>()

    override val viewModel: MementoViewModel get() = viewModelLazy.value
    lateinit var startActivityLauncher: ActivityResultLauncher<Intent>

    /**
     * Lazy, so the adapter is built on first access and receives this fragment as its constructor
     * argument.
     */
    private val adapterLazy: kotlin.Lazy<MementoAdapter> = kotlin.lazy { MementoAdapter(this) }
    override val adapter: BaseListAdapter<MementoSection, MementoSectionHolder> get() = adapterLazy.value

    private val featureController get() = featureControllerLazy.value

    override val listType get() = featureId

    override fun getLayoutId() = R.layout.fragment_mementos

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        localNotificationsController.apply {
            setListView(findCachedView(R.id.local_notifications_list) as ListView)
            setOnLocalNotificationListener(this@MementosFragment)
        }
        (findCachedView(R.id.recycler) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
        }
        // Local to each view creation, so every recreated view gets one automatic reload on
        // failure.
        var refresh = true
        viewModel.notifications.observe(viewLifecycleOwner) {
            localNotificationsController.addNotifications(it)
        }
        viewModel.notificationsVisibleEvent.observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.let {
                (findCachedView(R.id.local_notifications_list) as ListView).visibility = if (it) View.VISIBLE else View.GONE
            }
        }
        viewModel.run {
            liveMementos.observe(viewLifecycleOwner) {
                // Premium status is read once for each emission and applied to every item below.
                val isPremium = featureController.isPremium()
                when (it) {
                    is Success -> {
                        notificationsVisibleEvent.value = Event(true)
                        sections.value = Success(
                            listOf(
                                    MementoSection(latestLabel, listOfNotNull(it.data.map {
                                        if (isPremium) it.isPremium = false
                                        it
                                    }.firstOrNull())),
                                    MementoSection(allLabel, it.data.sortedWith(MementoComparator()))
                            )
                        )
                    }
                    is Failure -> {
                        // The notification strip is shown only while a successful result is
                        // displayed.
                        notificationsVisibleEvent.value = Event(false)
                        sections.value = Failure(it.exception)
                    }
                    is Loading -> {
                        notificationsVisibleEvent.value = Event(false)
                        sections.value = Loading
                    }
                }
            }
            sections.observe(viewLifecycleOwner) {
                when (it) {
                    is Failure -> {
                        // The first failure triggers one reload before the error state is shown
                        if (refresh) {
                            // Flips to false, so the next Failure falls through to the error
                            // branch.
                            refresh = !refresh
                            featureController.isPremium()
                            mementosSource.switchSource()
                            // The stored fetched time is reset to 0 between the two source
                            // switches.
                            preferencesController.setLongPref(preferencesController.keyMementosFetchedTime, 0L)
                            mementosSource.switchSource()
                        } else {
                            setListVisible(false)
                            setProgressVisible(false)
                            showStatus(true, R.string.error_empty_mementos)
                            // A non-fatal exception is recorded each time the error state is
                            // shown, not once per session.
                            FirebaseCrashlytics.getInstance().recordException(Exception("Impossible to get the Mementos"))
                            (findCachedView(R.id.status_action) as Button?)?.visibility = View.VISIBLE
                            (findCachedView(R.id.status_action) as Button?)?.setOnClickListener(MementoRetryClickListener(RetryListener(this@MementosFragment)))
                        }
                    }
                    is Success -> showList(it.data)
                    is Loading -> showLoading()
                }
            }
            mementoClickEvent.observe(viewLifecycleOwner) {
                it?.contentIfNotHandled?.let { memento ->
                    val intent = Intent(context, MementoDetailActivity::class.java)
                    // The id and name are always sent; the sublabel extra is added only when it is
                    // not null.
                    intent.putExtra("extra.id", memento.id)
                    intent.putExtra("extra.name", memento.name)
                    memento.sublabel?.let { sublabel ->
                        intent.putExtra("extra.sublabel", sublabel)
                    }
                    startActivity(intent)
                }
            }

            premiumMessageEvent.observe(viewLifecycleOwner) {
                it?.contentIfNotHandled?.let { text ->
                    val coordinator = (requireActivity() as HomeActivity).findCachedView(R.id.coordinator) as CoordinatorLayout
                    val bundle = Bundle()
                    bundle.putString("action", "memento_item")
                    analytics.logEvent("snackbar_premium_displayed", bundle)
                    Snackbar.make(coordinator, text, Snackbar.LENGTH_LONG).apply {
                        setAction(getString(R.string.premium_snackbar_action), MementoPremiumClickListener(text, PremiumListener(this@MementosFragment)))
                        show()
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Adds one to this feature's section count on every attach, including re-attaches.
        featureController.incrementSectionCount(featureId)
    }

    private val viewCache = HashMap<Int, View>()
    fun findCachedView(id: Int): View? {
        // The return inside getOrPut leaves the function without caching anything, so a lookup
        // made before the view exists, or with an id that is not found, returns null and is tried
        // again next time. Found views stay cached until onViewCleared.
        return viewCache.getOrPut(id) { view?.findViewById(id) ?: return null }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, since the Activity Result API requires registration before the
        // fragment starts. A RESULT_OK re-reads premium status and switches the mementos source.
        startActivityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    featureController.isPremium()
                    viewModel.mementosSource.switchSource()
                }
            }
    }

    override fun onDestroyView() {
        // The notification list is cleared while the view still exists, and only then is the view
        // torn down.
        localNotificationsController.clear()
        super.onDestroyView()
        onViewCleared()
    }

    // Notification types: 2 is the premium notification, 4 the shortcut notification
    override fun onNotificationDisplayed(type: Int, id: Int) {
        when (type) {
            2 -> {
                trackNotificationEvent("local_notification_displayed", "mementos_premium")
            }
            4 -> {
                trackNotificationEvent("local_notification_displayed", "mementos_shortcut")
            }
        }
    }

    override fun onNotificationClicked(type: Int, id: Int) {
        when (type) {
            2 -> {
                trackNotificationEvent("local_notification_clicked", "mementos_premium")
                // Clicking the premium notification sets this feature's closed counter back to 0
                // and saves the map.
                val sectionCounters = featureController.getPremiumNotifClosedMap()
                sectionCounters[featureId] = 0
                featureController.setPremiumNotifClosedMap(sectionCounters)
                startActivity(Intent(context, PremiumActivity::class.java))
            }
            4 -> {
                // Pinned shortcuts need API 26; below that, a shortcut click does nothing and is
                // not even tracked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    trackNotificationEvent("local_notification_clicked", "mementos_shortcut")
                    val context = requireContext()
                    // Nothing happens when the service is missing or the launcher cannot pin
                    // shortcuts.
                    ContextCompat.getSystemService(context, ShortcutManager::class.java)?.let { shortcutManager ->
                        if (shortcutManager.isRequestPinShortcutSupported) {
                            val pinShortcutInfo = ShortcutInfo.Builder(context, featureId)
                                    .build()

                            val pinnedShortcutCallbackIntent =
                                    shortcutManager.createShortcutResultIntent(pinShortcutInfo)

                            // The broadcast wraps the system's result intent, so the system can
                            // signal back once the user accepts the pin.
                            val successCallback = PendingIntent.getBroadcast(context, 0,
                                    pinnedShortcutCallbackIntent, 0)
                            shortcutManager.requestPinShortcut(pinShortcutInfo,
                                    successCallback.intentSender)
                        }
                    }
                }
            }
        }
    }

    override fun onNotificationClosed(type: Int, id: Int) {
        when (type) {
            2 -> {
                // Closing the premium notification advances this feature's badge before the close
                // is logged.
                featureController.advanceSectionBadge(featureId)
                trackNotificationEvent("local_notification_closed", "mementos_premium")

            }
            4 -> {
                trackNotificationEvent("local_notification_closed", "mementos_shortcut")
            }
            else -> {
                // Unknown types are logged under "feature_name" rather than the "notif" key used
                // by trackNotificationEvent.
                val bundle = Bundle()
                bundle.putString("feature_name", featureId)
                analytics.logEvent("local_notification_closed", bundle)
            }
        }
    }

    /**
     * Sends the event with the property stored under the "notif" key.
     */
    fun trackNotificationEvent(event: String, property: String) {
        val bundle = Bundle()
        bundle.putString("notif", property)
        analytics.logEvent(event, bundle)
    }

    /**
     * Every click is logged first; premium items only raise the snackbar message, while the rest
     * raise the detail event that onViewCreated turns into a MementoDetailActivity launch.
     */
    override fun accept(t: Memento) {
        val bundle = Bundle()
        bundle.putString("memento_name", t.name)
        analytics.logEvent("memento_clicked", bundle)
            if (t.isPremium) {
                // The message text is resolved from the application context held by the view
                // model.
                viewModel.premiumMessageEvent.value = Event(viewModel.appContext.getString(R.string.memento_access_detail_premium_snackbar))
            } else {
                viewModel.mementoClickEvent.value = Event(t)
            }
    }

    /**
     * Called from onDestroyView so cached views of a destroyed layout are never returned for the
     * next one.
     */
    override fun onViewCleared() {
        viewCache.clear()
    }

    /**
     * Holds the fragment for MementoRetryClickListener, which the error state's retry button uses.
     */
    class RetryListener(@JvmField val fragment: MementosFragment)

    /**
     * Holds the fragment for MementoPremiumClickListener, which the premium snackbar's action
     * uses.
     */
    class PremiumListener(@JvmField val fragment: MementosFragment)

    companion object
}
