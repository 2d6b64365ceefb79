/*
 * Drives the home screen that lists the blooms for a chosen day: it keeps the chosen date, hands
 * it to BloomsViewModel and renders what the view model's LiveData streams emit. onViewCreated
 * wires the RecyclerView (a ConcatAdapter of bloom rows followed by missing-type rows), the
 * local-notification list and one observer per stream. Result states from blooms switch between
 * the progress bar, the list and the status stub, while Event streams launch sharing, widget
 * pinning, saved-bloom screens and toasts. Adapter and notification callbacks come back as the
 * interface methods further down, which log analytics and forward to the view model or
 * preferences. The chosen date survives recreation through the saved instance state, and
 * onDestroyView detaches listeners and the adapter.
 */
package io.garremex.blooming.ui.features.blooms

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import c.a.a.analytics.AnalyticsLogger
import app.data.result.Result
import app.settings.prefs.AppPreferences
import c.a.a.graphics.BitmapStorage
import app.base.BaseFragment
import app.blooms.ui.BloomDateClickListener
import app.blooms.ui.MissingTypeCallback
import app.blooms.ui.BloomsViewModel
import app.blooms.ui.DateBloomAdapter
import app.blooms.ui.MissingBloomTypeAdapter
import app.blooms.ui.RetryFetchClickListener
import app.blooms.ui.AppRatingListener
import app.blooms.ui.transformBlooms
import app.blooms.ui.updateFavorite
import app.datepicker.DatePickerHelper
import app.bloom.callback.BloomActionCallback
import app.bloom.callback.SeeSavedCallback
import app.util.DateUtils
import app.bloom.getShareMessage
import app.util.CoroutineUtils
import app.util.observeOnce
import app.notification.ui.LocalNotificationBuilder
import app.project.library.localnotifications.listener.LocalNotificationListener
import app.notification2.NotificationData

import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.garremex.blooming.R
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.blooms.Bloom
import io.garremex.blooming.data.models.blooms.BloomShare
import io.garremex.blooming.ui.features.HomeActivity
import io.garremex.blooming.ui.features.blooms.saved.BloomSavedTypeActivity
import io.garremex.blooming.ui.features.premium.PremiumActivity
import io.garremex.blooming.ui.widgets.WidgetDailyBloomActionProvider
import io.garremex.blooming.ui.widgets.WidgetDailyBloomAffirmationProvider
import io.garremex.blooming.ui.widgets.WidgetDailyBloomQuoteProvider
import io.garremex.library.localnotifications.ListView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.LazyThreadSafetyMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Blooms screen of the app (Home screen).
 * Display the Blooms of the day, offering the possibility choose another date.
 */
class BloomsFragment : BaseFragment<BloomsViewModel>(), BloomActionCallback, SeeSavedCallback, MissingTypeCallback, LocalNotificationListener {

    // injected preferences
    private val preferencesLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<AppPreferences>() }
    /**
     * Resolved from Koin on first access through preferencesLazy; the first access is in onAttach,
     * so the lookup happens before any view exists.
     */
    private val preferences: AppPreferences by preferencesLazy

    // injected analytics
    private val analyticsLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<AnalyticsLogger>() }
    /**
     * Public so the companion's logFeatureEvent can log through a fragment instance; resolved
     * lazily from Koin in the same way as preferences.
     */
    val analytics: AnalyticsLogger by analyticsLazy

    // DatePicker
    private val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("Europe/Zurich") }
    /**
     * The picker calls this with the selection as epoch milliseconds. The value is read in the
     * Europe/Zurich zone and copied into a fresh calendar whose time fields are zeroed, so
     * chosenDate lands on that zone's midnight. Only a date that differs from chosenDate is logged
     * and sent to the view model, so picking the current day again triggers nothing.
     */
    @JvmField
    val dateSelectionListener = MaterialPickerOnPositiveButtonClickListener<Long> { value ->
        val dateCalendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Zurich"))
        // A null selection falls back to 0, the epoch, which gives a day of 1 January 1970 in this
        // zone.
        dateCalendar.timeInMillis = value ?: 0L


        // without time
        val selectedDate = Calendar.getInstance(TimeZone.getTimeZone("Europe/Zurich"))
        // The two-index set is Calendar.set(year, month, date); it leaves the current time of day
        // in place until the four lines below clear it.
        selectedDate[dateCalendar[Calendar.YEAR], dateCalendar[Calendar.MONTH]] = dateCalendar[Calendar.DATE]
        selectedDate[Calendar.HOUR_OF_DAY] = 0
        selectedDate[Calendar.MINUTE] = 0
        selectedDate[Calendar.SECOND] = 0
        selectedDate[Calendar.MILLISECOND] = 0

        // Date equality compares exact milliseconds; reselecting the already chosen day yields the
        // same midnight value and skips logging and refetching.
        if (chosenDate != selectedDate.time) {
            chosenDate = selectedDate.time
            // analytics
            val bundle = Bundle()
            // Formatted as two-digit day, two-digit month and four-digit year in the same zone as
            // the calendar, so the logged day matches the one that was picked.
            bundle.putString("date", dateFormat.format(chosenDate))
            analytics.logEventWithParams("bloom_date_chosen", bundle)

            viewModel.setDate(chosenDate)
        }
    }

    // UI management
    private val bloomsAdapter = DateBloomAdapter(this, this)
    /**
     * Added after bloomsAdapter in the ConcatAdapter, so missing-type rows always render below the
     * day's blooms.
     */
    private val missingTypesAdapter = MissingBloomTypeAdapter(this)

    // in-app review
    @JvmField
    val reviewManagerLazy = lazy {
                                             // Created on first use of reviewManager, which is
                                             // inside the reviewRequests observer; requireContext
                                             // there needs the fragment to still be attached.
                                             com.google.android.play.core.review.ReviewManagerFactory.create(requireContext())
                                         }
    private val reviewManager: com.google.android.play.core.review.ReviewManager by reviewManagerLazy

    // Local notifications
    private val notificationsAdapter = LocalNotificationBuilder()

    // view model
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) { getViewModel<BloomsViewModel>() }
    /**
     * NONE skips locking. The first access in the shown code is in onViewCreated on the main
     * thread, before the background coroutine that also reads it.
     */
    override val viewModel: BloomsViewModel by viewModelLazy

    // model
    @JvmField
    var chosenDate: Date = DateUtils.todayMidnight
    @JvmField
    var reviewFlowLaunched = false

    /* ######   Lifecycle ####### */

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs on every attach, so the blooms section count grows by one each time this fragment
        // is attached.
        preferences.incrementSectionCount("blooms")
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // A null bundle means first creation, so blooms are fetched for chosenDate. On recreation
        // the date is only restored from its saved milliseconds, with the current time as fallback
        // if the key is missing; no fetch is started in that branch.
        if (savedInstanceState == null) {
            // get the blooms
            viewModel.setDate(chosenDate)
        } else {
            // restore selection
            chosenDate = Date(savedInstanceState.getLong(STATE_CHOSEN_DATE, Date().time))
        }

        // Item animations are off, so list updates from submitList show up without change
        // animations.
        requireView().findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ConcatAdapter(bloomsAdapter, missingTypesAdapter)
            itemAnimator = null
        }

        // local notifications
        val localNotificationsView = requireView().findViewById<ListView>(R.id.local_notifications_list)
        // The builder renders into the ListView from the layout and reports close, click and
        // display events back to this fragment's LocalNotificationListener methods.
        notificationsAdapter.apply {
            setListView(localNotificationsView)
            setOnLocalNotificationListener(this@BloomsFragment)
        }

        viewModel.notifications.observe(viewLifecycleOwner, Observer { notifications ->
            notificationsAdapter.addNotifications(notifications)
        })

        // Lives as long as this view. The first Failure raises it to 2 and silently refetches; a
        // second Failure shows the error. A Success never resets it, so a later failure within the
        // same view goes straight to the error state.
        var getBloomRetries = 1
        // This observer finishes the success path: it hides the progress bar, shows the list and
        // hides the status stub. The Success branch below only starts the transformation.
        viewModel.completeBlooms.observe(viewLifecycleOwner, Observer { composites ->
            bloomsAdapter.submitList(composites)
            requireView().findViewById<ProgressBar>(R.id.progress)?.isVisible = false
            requireView().findViewById<RecyclerView>(R.id.recycler)?.isVisible = true
            showStatus(false, 0)
        })

        // Drives the loading and error states from the fetch result.
        viewModel.blooms.observe(viewLifecycleOwner, Observer { result ->
            when (result) {
                is Result.Success -> {
                             // Launched in the view model's scope on Dispatchers.Default, so the
                             // transformation runs off the main thread and is tied to the view
                             // model's lifetime rather than to this view.
                             viewModel.viewModelScope.launch(Dispatchers.Default) {
                                                                 viewModel.transformBlooms(result.data)
                                                             }

                                       }

                is Result.Failure -> {
                    // An Event(false) on notificationsVisibleEvents hides the local notifications list through
                    // the observer below.
                    viewModel.notificationsVisibleEvents.value = Event(false)
                    // Example: a fetch fails with the counter at 1, so it becomes 2 and setDate
                    // refetches; if that also fails, the else branch records a crash report and
                    // shows the error text with a retry button.
                    if (getBloomRetries == 1) {
                        getBloomRetries++
                        viewModel.setDate(chosenDate)
                    } else {
                        // crash report
                        FirebaseCrashlytics.getInstance().recordException(Exception("Impossible to get the Blooms"))
                        setProgressVisible(false)
                        setRecyclerVisible(false)
                        showStatus(true, R.string.error_empty_blooms)
                        // retry button action
                        requireView().findViewById<Button>(R.id.status_action)?.isVisible = true
                        // The retry button gets a RetryFetchClickListener built around a
                        // RetryListener that holds this fragment.
                        requireView().findViewById<Button>(R.id.status_action)?.setOnClickListener(RetryFetchClickListener(RetryListener(this)))
                    }

                }

                is Result.Loading -> {
                    // loader
                    setProgressVisible(true)
                    // While loading, only the progress bar is visible; the list and the status
                    // layout are hidden.
                    setRecyclerVisible(false)
                    showStatus(false, 0)
                }
            }
        })

        viewModel.missingTypes.observe(viewLifecycleOwner, Observer { missingTypes ->
            missingTypesAdapter.setItems(missingTypes)
        })

        // in-app review request
        viewModel.reviewRequests.observeOnce(viewLifecycleOwner, Observer {
            // The completion of requestReviewFlow goes to AppRatingListener, built around a
            // ReviewObserver that holds this fragment.
            reviewManager.requestReviewFlow().addOnCompleteListener(AppRatingListener(ReviewObserver(this)))
        })

        // pin a daily bloom widget
        viewModel.widgetRequests.observe(viewLifecycleOwner, Observer {
            // The event content is destructured into widget type and name. Any type other than
            // AFFIRMATION or QUOTE, e.g. ACTION, pins the action widget provider.
            it.getContentIfNotHandled()?.also { (widgetType, widgetName) ->
                val appWidgetManager: AppWidgetManager = requireContext().getSystemService(AppWidgetManager::class.java)
                val provider = when (widgetType) {
                    "AFFIRMATION" -> ComponentName(requireContext(), WidgetDailyBloomAffirmationProvider::class.java)
                    "QUOTE" -> ComponentName(requireContext(), WidgetDailyBloomQuoteProvider::class.java)
                    else -> ComponentName(requireContext(), WidgetDailyBloomActionProvider::class.java)
                }
                // Without launcher support nothing happens and no analytics event is logged. The
                // pin request carries no extras, and its callback is a broadcast PendingIntent
                // around an empty Intent; FLAG_IMMUTABLE is required for PendingIntents when
                // targeting Android 12 and later.
                if (appWidgetManager.isRequestPinAppWidgetSupported) {
                    val bundle = Bundle()
                    bundle.putString("name", widgetName)
                    analytics.logEventWithParams("widget_dialog_shown", bundle)
                    val callbackIntent = Intent()
                    appWidgetManager.requestPinAppWidget(
                        provider, null,
                        PendingIntent.getBroadcast(requireContext(), 0, callbackIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    )
                }
            }
        })

        // Builds an ACTION_SEND intent for the saved bloom image plus optional text and opens it
        // through a chooser.
        viewModel.shareRequests.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.also { share ->
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The MIME type is whatever the content resolver reports for the saved image's
                // URI. The read flag grants the receiving app access to that URI.
                shareIntent.setDataAndType(share.bitmapUri, requireContext().contentResolver.getType(share.bitmapUri))
                shareIntent.putExtra(Intent.EXTRA_STREAM, share.bitmapUri)
                val message = share.message
                // Text is attached only when a message exists. The developer supplement goes out
                // separately through copyToClipboard when the preference is on.
                if (message != null) {
                    // supplement for the developer (optional)
                    if (preferences.isDeveloperShareBloomsSupplementEnabled()) {
                        // Copying needs a context; if the fragment is detached the copy is
                        // skipped, but the text is still put on the intent.
                        context?.let { context ->
                            CoroutineUtils.copyToClipboard(context, "developer", message)
                        }
                    }

                    shareIntent.putExtra(Intent.EXTRA_TEXT, message)
                }
                // The chooser lets the user pick a target each time, with R.string.bloom_share as
                // its title.
                startActivity(Intent.createChooser(shareIntent, getString(R.string.bloom_share)))
            }
        })

        viewModel.savedEvents.observe(viewLifecycleOwner, Observer {
            // Opens BloomSavedTypeActivity with the bloom type under the extra.bloomType key.
            it.getContentIfNotHandled()?.also { bloomType ->
                startActivity(Intent(context, BloomSavedTypeActivity::class.java).apply { putExtra("extra.bloomType", bloomType) })
            }
        })

        // The previous toast is cancelled before the new one is made, so repeated events replace
        // the message instead of queueing behind it.
        viewModel.emptySavedEvents.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.also { message ->
                toast?.cancel()
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
                toast?.show()
            }
        })

        // true shows the local notifications list; false removes it from layout with GONE.
        viewModel.notificationsVisibleEvents.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.also { isOn ->
                requireView().findViewById<ListView>(R.id.local_notifications_list).visibility = if (isOn) View.VISIBLE else View.GONE
            }
        })

        // Each notification event is added with the premium theme, unlimited display and the
        // language from R.string.language; its type, title, content and button text are taken from
        // the event.
        viewModel.notificationEvents.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.also { notif ->
                notificationsAdapter.addNotification(NotificationData(type = notif.type, title = notif.title, content = notif.content,
                                                                      buttonText = notif.button, language = getString(R.string.language),
                                                                      theme = "notification_premium", displayUnlimited = true))
            }
        })

        // floating button
        if (isAdded) {
            // The host activity is cast to HomeActivity, and its floating button's clicks go to a
            // BloomDateClickListener holding this fragment.
            val homeActivity = activity as HomeActivity
            homeActivity.getFab()?.setOnClickListener(BloomDateClickListener(this))
        }

        // reattach the date picker listener
        if (savedInstanceState != null) {
            // Picker listeners are not kept across recreation, so a picker the child
            // FragmentManager restores is looked up by the simple name of DatePickerHelper as its
            // tag and given dateSelectionListener again.
            val datePicker =
                childFragmentManager.findFragmentByTag(DatePickerHelper::class.java.simpleName) as MaterialDatePicker<Long>?

            datePicker?.addOnPositiveButtonClickListener(dateSelectionListener)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_blooms
    }

    /**
     * Stores the date as milliseconds under STATE_CHOSEN_DATE for onViewCreated to read back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // blooms day selection
        outState.putLong(STATE_CHOSEN_DATE, chosenDate.time)
    }

    /**
     * Cleanup runs before super.onDestroyView, while requireView can still return the view.
     * Clearing the picker listeners drops the picker's hold on dateSelectionListener, and nulling
     * the adapter detaches both adapters from the recycler.
     */
    override fun onDestroyView() {
        // local notifications
        notificationsAdapter.apply {
            clear()
        }
        // date picker
        val datePicker =
            childFragmentManager.findFragmentByTag(DatePickerHelper::class.java.simpleName) as MaterialDatePicker<Long>?
        datePicker?.apply {
            clearOnPositiveButtonClickListeners()
        }
        // avoid memory leak (RecyclerView and LiveData)
        requireView().findViewById<RecyclerView>(R.id.recycler)?.apply {
            adapter = null
        }
        super.onDestroyView()
    }

    class RetryListener(@JvmField val fragment: BloomsFragment)

    class ReviewObserver(@JvmField val fragment: BloomsFragment)

    companion object {
        /**
         * Bundle key for the chosen date's milliseconds, written in onSaveInstanceState and read
         * in onViewCreated.
         */
        private const val STATE_CHOSEN_DATE = "savedInstanceState.dateChosen"

        @JvmStatic
        fun logFeatureEvent(fragment: BloomsFragment, eventName: String) {
            val bundle = Bundle()
            bundle.putString("feature_name", "blooms")
            fragment.analytics.logEventWithParams(eventName, bundle)
        }
    }

    // Bloom actions

    override fun onBloomClicked(bloom: Bloom) {
        // Only VIDEO and BOOK blooms that have a link open externally through ACTION_VIEW; the
        // fade transition is applied in every case.
        analytics.logBloomEvent("bloom_clicked", bloom, "daily")

        if ((bloom.type == "VIDEO" || bloom.type == "BOOK") && bloom.link != null) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(bloom.link))
            context?.startActivity(intent)
        }
        activity?.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    override fun onBloomSaveClicked(bloom: Bloom) {
        // The favorite update runs in the view model's scope, not the fragment's.
        viewModel.viewModelScope.launch {
            viewModel.updateFavorite(bloom)
        }
        // bloom_saved is logged when isFavorite is false at this point, bloom_unsaved otherwise.
        if (!bloom.isFavorite) {
            analytics.logBloomEvent("bloom_saved", bloom, "daily")
        } else {
            analytics.logBloomEvent("bloom_unsaved", bloom, "daily")
        }
    }

    override fun onBloomShareClicked(
        bloom: Bloom,
        bloomBitmap: Bitmap
    ) {
        analytics.logBloomEvent("bloom_shared", bloom, "daily")
        // The bitmap is stored through BitmapStorage, and its URI plus the share message go out on
        // shareRequests; the shareRequests observer in onViewCreated turns them into the chooser.
        // setValue must be called on the main thread.
        val uri = BitmapStorage.save(viewModel.appContext, bloomBitmap)
        viewModel.shareRequests.setValue(
            Event(
                BloomShare(
                    uri,
                    bloom.getShareMessage(viewModel.appContext, viewModel.preferencesController.isDeveloperShareBloomsSupplementEnabled())
                )
            )
        )
    }

    override fun onNotificationClosed(type: Int, position: Int) {
        // Maps closed types to analytics names and preference changes: 2 advances the blooms
        // badge, 8 sets the share-notification preference, and 9, 10 and 11 hide the ACTION, QUOTE
        // and AFFIRMATION widget offers. Any other type logs a generic close event and a screen
        // view.
        when (type) {
            2 -> {
                preferences.advanceSectionBadge("blooms")
                logNotificationEvent("local_notification_closed", "blooms_premium")
            }
            4 -> logNotificationEvent("local_notification_closed", "blooms_shortcut")
            8 -> {
                logNotificationEvent("local_notification_closed", "blooms_share")
                preferences.putBooleanPref("pref_app_blooms_share_notification", true)
            }
            9 -> {
                preferences.setBloomWidgetVisible("ACTION", false)
                logNotificationEvent("local_notification_closed", "widget_daily_action")
            }
            10 -> {
                preferences.setBloomWidgetVisible("QUOTE", false)
                logNotificationEvent("local_notification_closed", "widget_daily_quote")
            }
            11 -> {
                preferences.setBloomWidgetVisible("AFFIRMATION", false)
                logNotificationEvent("local_notification_closed", "widget_daily_affirmation")
            }
            else -> {
                val bundle = Bundle()
                bundle.putString("feature_name", "blooms")
                analytics.logEventWithParams("local_notification_closed", bundle)
                analytics.logScreenView("local_notification_closed")
            }
        }
    }

    override fun onNotificationClicked(type: Int, position: Int) {
        // Only types 2, 4, 9, 10 and 11 react; any other type is ignored and nothing is logged.
        when (type) {
            2 -> {
                logNotificationEvent("local_notification_clicked", "blooms_premium")
                startActivity(Intent(context, PremiumActivity::class.java))
            }

            4 -> {
                // Pinned shortcuts need API 26 (O); on older versions this branch does nothing,
                // not even logging. The shortcut is built with the id blooms, and the callback
                // wraps the intent from createShortcutResultIntent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    logNotificationEvent("local_notification_clicked", "blooms_shortcut")
                    val context: Context = requireContext()
                    val shortcutManager = context.getSystemService(ShortcutManager::class.java)
                    if (shortcutManager?.isRequestPinShortcutSupported == true) {
                        val pinShortcutInfo = ShortcutInfo.Builder(context, "blooms").build()

                        val pinnedShortcutCallbackIntent =
                            shortcutManager.createShortcutResultIntent(pinShortcutInfo)
                        val successCallback = PendingIntent.getBroadcast( /* context = */
                            context,  /* requestCode = */
                            0,  /* intent = */
                            pinnedShortcutCallbackIntent,  /* flags = */
                            0
                        )

                        shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.intentSender)
                    }
                }
            }

            9 -> {
                // The pin request goes through the view model and comes back through the
                // widgetRequests observer; the widget offer is then hidden and the click logged.
                viewModel.requestDailyWidget("ACTION")
                preferences.setBloomWidgetVisible("ACTION", false)
                logNotificationEvent("local_notification_clicked", "widget_daily_action")
            }

            10 -> {
                viewModel.requestDailyWidget("QUOTE")
                preferences.setBloomWidgetVisible("QUOTE", false)
                logNotificationEvent("local_notification_clicked", "widget_daily_quote")
            }

            11 -> {
                viewModel.requestDailyWidget("AFFIRMATION")
                preferences.setBloomWidgetVisible("AFFIRMATION", false)
                logNotificationEvent("local_notification_clicked", "widget_daily_affirmation")
            }

        }
    }

    override fun onNotificationDisplayed(type: Int, position: Int) {
        // Only types 2, 4 and 8 log a display event; the widget types 9 to 11 are not logged here.
        when (type) {
            2 -> logNotificationEvent("local_notification_displayed", "blooms_premium")
            4 -> logNotificationEvent("local_notification_displayed", "blooms_shortcut")
            8 -> logNotificationEvent("local_notification_displayed", "blooms_share")
        }
    }

    /**
     * After inflate, the ViewStub leaves the hierarchy, so later lookups return null and the null
     * check prevents a second inflation. A message of null or 0 leaves the text unchanged; e.g.
     * showStatus(false, 0) only hides the layout.
     */
    fun showStatus(
        enable: Boolean,
        message: Int?
    ) {
        if (enable) {
            val status = requireView().findViewById<ViewStub>(R.id.stub_status)
            if (status != null && status.visibility != View.VISIBLE) {
                status.inflate()
            }
        }

        view?.findViewById<View>(R.id.layout_status)?.isVisible = enable
        if (message != null && message != 0) {
            view?.findViewById<TextView>(R.id.status)?.text = getString(message)
        }
    }

    /**
     * Uses the nullable view, so calls made after the view is gone have no effect.
     */
    fun setProgressVisible(enable: Boolean) {
        view?.findViewById<ProgressBar>(R.id.progress)?.isVisible = enable
    }

    /**
     * Same null-tolerant lookup as setProgressVisible, applied to the list.
     */
    fun setRecyclerVisible(enable: Boolean) {
        view?.findViewById<RecyclerView>(R.id.recycler)?.isVisible = enable
    }

    // Others

    override fun onMissingTypeClicked(type: String) {
        // Analytics
        val bundle = Bundle()
        bundle.putString("from", "missing_bloom")
        // The type is lower-cased, then its first letter raised, e.g. "VIDEO" becomes "Video". The
        // "from" key tells this path apart from onSeeSavedClicked.
        bundle.putString("content_type", type.toLowerCase(Locale.getDefault()).capitalize(Locale.getDefault()))
        analytics.logEventWithParams("bloom_type_clicked", bundle)

        // Navigation is identical to onSeeSavedClicked; the view model decides what happens next.
        viewModel.openSavedBlooms(type)
    }

    override fun onSeeSavedClicked(type: String) {
        // Analytics
        val bundle = Bundle()
        bundle.putString("content_type", type.toLowerCase(Locale.getDefault()).capitalize(Locale.getDefault()))
        analytics.logEventWithParams("bloom_type_clicked", bundle)

        viewModel.openSavedBlooms(type)
    }

    /**
     * Logs eventName with the notification's analytics name, e.g. blooms_premium, under the notif
     * key.
     */
    private fun logNotificationEvent(
        eventName: String,
        notification: String
    ) {
        val bundle = Bundle()
        bundle.putString("notif", notification)
        analytics.logEventWithParams(eventName, bundle)
    }
}
