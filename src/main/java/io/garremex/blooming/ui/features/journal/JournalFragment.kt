/*
 * Runs the journal screen: one RecyclerView stacks a seven-day streak strip, a pinned-entries
 * section, a date and filter action row, active filter chips and the paged entry list, with a list
 * of dismissible local notifications as a header. The observers registered in onViewCreated turn
 * the view model's LiveData into adapter items, status views and menu visibility. Several
 * observers post back into other LiveData, so one change spreads out: entryCountLive feeds
 * actionsLive, pinnedEntries feeds pinnedSectionLive, and entryDates feeds streakDaysLive. User
 * input goes back to the view model or to preferences, and premium-only actions post a snackbar
 * event instead. The insertion launcher must be registered in onCreate before a chosen topic can
 * open the insertion screen, and its OK result tells the view model about the new entry.
 */
package io.garremex.blooming.ui.features.journal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.notification.ui.LocalNotificationBuilder
import app.project.library.localnotifications.listener.LocalNotificationListener
import app.notification2.NotificationData
import c.a.a.analytics.AnalyticsLogger
import app.settings.prefs.AppPreferences
import app.core.main.store.WebUtil
import app.base.BaseFragment
import app.base.IndexedConsumer
import app.base.ValueConsumer
import app.datepicker.DatePickerHelper
import app.ui.adapters.ActionListAdapter
import app.ui.adapters.ChipListAdapter
import app.journal.coroutines.JournalPremiumClickListener
import app.journal.coroutines.JournalDeleteConfirmListener
import app.journal.coroutines.JournalEntryAdapter
import app.journal.coroutines.JournalEntryCompleteListener
import app.journal.coroutines.JournalImagesListener
import app.journal.coroutines.JournalPairListener
import app.journal.coroutines.JournalRatingListener
import app.journal.coroutines.JournalSectionAdapter
import app.journal.coroutines.JournalSortDialogFragment
import app.journal.coroutines.JournalTopicsClickListener
import app.journal.coroutines.JournalViewModel
import app.journal.coroutines.manageLocalNotifications
import app.journal.coroutines.managePin
import app.journal.coroutines.StreakDaysAdapter
import app.journal.topic.JournalTopicCallback
import app.util.CoroutineUtils
import app.util.DateUtils
import app.core.main.utils.showView
import app.settings2.UrlOpener

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

import io.garremex.blooming.R
import io.garremex.blooming.data.models.Action
import io.garremex.blooming.data.models.ActionList
import io.garremex.blooming.data.models.Chip
import io.garremex.blooming.data.models.ChipList
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.Gallery
import io.garremex.blooming.data.models.journal.JournalEntryComplete
import io.garremex.blooming.data.models.journal.JournalImage
import io.garremex.blooming.data.models.journal.JournalPinnedSection
import io.garremex.blooming.data.models.journal.JournalSnackbarPremium
import io.garremex.blooming.data.models.journal.JournalStreakDays
import io.garremex.blooming.data.models.journal.JournalTopic
import io.garremex.blooming.ui.features.HomeActivity
import io.garremex.blooming.ui.features.gallery.GalleryActivity
import io.garremex.blooming.ui.features.journal.detail.JournalDetailActivity
import io.garremex.blooming.ui.features.journal.export.JournalExportActivity
import io.garremex.blooming.ui.features.journal.insertion.JournalInsertionActivity
import io.garremex.blooming.ui.features.journal.statistics.JournalStatisticsActivity
import io.garremex.blooming.ui.features.journal.topics.TopicsBottomSheetFragment
import io.garremex.library.localnotifications.ListView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

/**
 * The overrides below are what the entry and pinned adapters, the topics sheet, the sort dialog
 * and the local notification helper call back into, because each of them is handed this fragment
 * directly.
 */
class JournalFragment : BaseFragment<JournalViewModel>(),
        JournalEntryCompleteListener,
        JournalPairListener,
        JournalImagesListener,
        JournalTopicCallback, LocalNotificationListener {

    /**
     * Holds the last value from entryCountLive. The entries observer reads it to tell a journal
     * with no entries at all (handled by the first-entry status) from a filter that matches
     * nothing.
     */
    private var entryCount = 0
    /**
     * onCreateOptionsMenu reads this flag and statisticsEnabled to set item visibility. Both are
     * true only while the last paged list was non-empty, and a change shows only after
     * invalidateOptionsMenu.
     */
    private var exportEnabled = false
    private var statisticsEnabled = false
    @JvmField
    var showRateFlag = false
    /**
     * Registered in onCreate, then unregistered and nulled in onDestroy. onTopicSelected does
     * nothing while it is null.
     */
    private var insertionLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * The order handed to the sort dialog, kept in step with orderLive and with the order the
     * dialog returns.
     */
    private var sortOrder: String = "descending"
    /**
     * Drives the local notifications header. It is bound to its list view in onViewCreated and
     * released in onDestroyView.
     */
    @JvmField
    val localNotificationsHelper = LocalNotificationBuilder()
    /**
     * Lazy because requireContext works only once the fragment is attached. It is first used when
     * a review request event arrives.
     */
    val reviewManager: ReviewManager by lazy {
        ReviewManagerFactory.create(requireContext())
    }

    companion object {
        /**
         * Adds the topics bottom sheet through the child fragment manager with this fragment as
         * its listener, so the chosen topic arrives in onTopicSelected. The FAB click uses it, and
         * JvmStatic makes it callable from Java.
         */
        @JvmStatic
        fun showTopicsSheet(fragment: JournalFragment) {
            val bottomSheet = TopicsBottomSheetFragment()
            bottomSheet.listener = fragment
            fragment.childFragmentManager
                .beginTransaction()
                .add(bottomSheet, TopicsBottomSheetFragment::class.java.simpleName)
                .commit()
        }

        @JvmStatic
        fun logFeatureEvent(fragment: JournalFragment, event: String) {
            val bundle = Bundle()
            bundle.putString("feature_name", "journal")
            fragment.analytics.logEvent(event, bundle)
        }



    }
    /*
    Listeners
     */
    private var entryClickListener: ValueConsumer<JournalEntryComplete>? = object : ValueConsumer<JournalEntryComplete> {
        // Logs the click, then opens the detail screen with the entry id under "extra.id".
        override fun accept(item: JournalEntryComplete) {
            //Analytics
            analytics.logSimpleEvent("journal_entry_clicked")
            val intent = Intent(requireContext(), JournalDetailActivity::class.java)
            intent.putExtra("extra.id", item.entry.id)
            startActivity(intent)
        }
    }
    private var actionClickListener: ValueConsumer<Action>? = object : ValueConsumer<Action> {
        override fun accept(item: Action) {
            // These ids must match the Action ids built in the entryCountLive observer: 1 is the date
            // action and 2 is the filter action.
            when (item.id) {
                1 -> {
                    //Analytics
                    val bundle = Bundle()
                    bundle.putString("action", "journal_date")
                    analytics.logEvent("journal_action_clicked", bundle)
                    val journalViewModel = viewModel
                    // Premium users get the date picker through datePickerEvent. Others get a
                    // premium snackbar event tagged "journal_date", and observers set in
                    // onViewCreated handle both.
                    if (journalViewModel.isPremium) {
                        journalViewModel.datePickerEvent.postValue(Event(true))
                    } else {
                        val message = journalViewModel.appContext.getString(R.string.journal_action_choose_date_premium_snackbar)
                        journalViewModel.premiumSnackbar.postValue(Event(JournalSnackbarPremium("journal_date", message)))
                    }
                }
                2 -> {
                    //Analytics
                    val bundle = Bundle()
                    bundle.putString("action", "journal_filter")
                    analytics.logEvent("journal_action_clicked", bundle)
                    val journalViewModel = viewModel
                    // Without premium, the same snackbar path runs with the "journal_filter" tag.
                    if (journalViewModel.isPremium) {
                        // The filter action reaches the sort dialog through filterDialogEvent, carrying
                        // the selected topic ids joined by ", ".
                        journalViewModel.filterDialogEvent.postValue(Event(journalViewModel.topicIds.joinToString(", ")))
                    } else {
                        val message = journalViewModel.appContext.getString(R.string.journal_action_filter_premium_snackbar)
                        journalViewModel.premiumSnackbar.postValue(Event(JournalSnackbarPremium("journal_filter", message)))
                    }
                }
            }
        }
    }
    /**
     * Removes an active filter chip and runs the filtering again without it.
     */
    private var chipRemoveListener: IndexedConsumer<Chip>? = object : IndexedConsumer<Chip> {
        override fun accept(item: Chip, position: Int) {
            val journalViewModel = viewModel
            // A position past the end of the view model's chip list, such as a stale click after
            // the list shrank, does nothing.
            if (position <= journalViewModel.chips.list.size - 1) {
                val chip = journalViewModel.chips.list[position]
                journalViewModel.chips.list.removeAt(position)
                //The chip with id 0 is the date chip
                if (chip.id == 0) {
                    // Removing the date chip resets the date limit to the view model's default
                    // instead of changing topics.
                    journalViewModel.onDateSelected(journalViewModel.defaultDateLimit.time)
                } else {
                    // Example: with topicIds [3, 5], removing the chip with id 5 leaves [3], which
                    // is applied again with the current order.
                    val topics = ArrayList(journalViewModel.topicIds.toList())
                    topics.removeAll { it == chip.id }
                    journalViewModel.applyFilters(journalViewModel.order, topics.toTypedArray())
                }
            }
        }
    }
    /*
    Adapters
     */
    private val entryAdapter by lazy {
        // The adapters are built on first access in onViewCreated and capture the listener fields
        // as they are at that moment.
        JournalEntryAdapter(this@JournalFragment, this, entryClickListener)
    }
    private val streakAdapter by lazy { StreakDaysAdapter() }
    private val pinnedAdapter by lazy { JournalSectionAdapter(this, entryClickListener) }
    /**
     * The !! needs actionClickListener to be non-null at first access, which happens in
     * onViewCreated.
     */
    private val actionAdapter by lazy { ActionListAdapter(actionClickListener!!) }
    private val chipAdapter by lazy { ChipListAdapter(chipRemoveListener!!) }
    /**
     * Mirrors dateLimitLive and gives the date the picker opens at.
     */
    private var selectedDate: Date = Date()
    private val datePickerListener: MaterialPickerOnPositiveButtonClickListener<Long> = object : MaterialPickerOnPositiveButtonClickListener<Long> {
        // The selection is the picked day in milliseconds, passed to the view model as the new
        // date limit.
        override fun onPositiveButtonClick(selection: Long) {
            viewModel.onDateSelected(selection)
        }
    }

    /*
        Lazy loading services
        */
    val analytics: AnalyticsLogger by inject()
    private val urlOpener: UrlOpener  by inject()
    /**
     * Holds the premium state and the dismissal flags and counters for the local notifications.
     */
    private val preferences: AppPreferences by inject()

    /**
     * Puts the notification's name under "notif". The display, click and close callbacks all use
     * it.
     */
    private fun logNotificationEvent(event: String, parameterName: String) {
        val bundle = Bundle()
        bundle.putString("notif", parameterName)
        analytics.logEvent(event, bundle)
    }

    /**
     * Injected with Koin's inject delegate rather than obtained from a ViewModelProvider.
     */
    override val viewModel: JournalViewModel by inject()

    override fun getLayoutId(): Int {
        return R.layout.fragment_journal
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true)
        // Registered in onCreate because the Activity Result API requires registration before the
        // fragment is started. On RESULT_OK, onNewEntryPosted runs in viewModelScope on the IO
        // dispatcher, so it is not tied to this view. Other result codes are ignored.
        insertionLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                ActivityResultCallback { activityResult ->
                    val resultCode: Int = activityResult.getResultCode()
                    if (resultCode == Activity.RESULT_OK) {
                        // There are no request codes
                        val journalViewModel = viewModel
                        journalViewModel.viewModelScope.launch(Dispatchers.IO) {
                            journalViewModel.onNewEntryPosted()
                        }
                    }
                }
            )
    }

    override fun onResume() {
        super.onResume()
        // Premium state is read again on every resume, so a purchase made elsewhere unlocks the
        // date and filter actions on return. The local notifications are then rebuilt off the main
        // thread.
        val journalViewModel = viewModel
        //Update premium ui
        journalViewModel.isPremium = preferences.isPremium()
        //Manage local notifications
        journalViewModel.viewModelScope.launch(Dispatchers.IO) {
            journalViewModel.manageLocalNotifications(preferences)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, onTopicSelected sees null and launches nothing.
        insertionLauncher?.unregister()
        insertionLauncher = null
    }

    override fun onDestroyView() {
        // Releases the notification helper and detaches the adapter so the RecyclerView holds no
        // adapters once the view is gone. The listener fields are nulled as well.
        localNotificationsHelper.release()
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = null
        entryClickListener = null
        actionClickListener = null
        chipRemoveListener = null
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Counts each attach of this fragment under the "journal" section key.
        preferences.incrementSectionCount("journal")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analytics.logScreen("journal")
        // The ConcatAdapter stacks the sections top to bottom in this order: streak strip, pinned
        // section, action row, filter chips, then entries. Every section adapter except the
        // entries adapter is only ever given a list of zero or one item.
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = ConcatAdapter(
            streakAdapter,
            pinnedAdapter,
            actionAdapter,
            chipAdapter,
            entryAdapter
        )
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        //Display the local notifications header
        localNotificationsHelper.setListView(requireView().findViewById<ListView>(R.id.local_notifications_list))
        localNotificationsHelper.setOnLocalNotificationListener(this)
        // Filters the view model's notification list by the flags the click and close callbacks
        // set, working on a copy. Example: once the rate notification has been closed twice,
        // getRateNotifClosed returns 2 and type 1 is dropped.
        viewModel.localNotifications.observe(viewLifecycleOwner, object: Observer<Event<List<NotificationData>>> {
            override fun onChanged(event: Event<List<NotificationData>>) {
                event.getContentIfNotHandled()?.let {
                    val list = ArrayList(it)
                    localNotificationsHelper.listView?.reset()
                    if (preferences.sharedPreferences.getBoolean("pref_local_notification_year_compass_is_closed", false)) {
                        list.retainAll { notification -> notification.type != 15 }
                    }
                    if (preferences.sharedPreferences.getBoolean("pref_app_journal_statistics_notification", false)) {
                        list.retainAll { notification -> notification.type != 7 }
                    }
                    if (preferences.sharedPreferences.getBoolean("pref_app_backup_restore_notification", false)) {
                        list.retainAll { notification -> notification.type != 14 }
                    }
                    if (preferences.sharedPreferences.getBoolean("pref_app_journal_pin_notification", false)) {
                        list.retainAll { notification -> notification.type != 12 }
                    }
                    if (preferences.getRateNotifClosed() >= 2) {
                        list.retainAll { notification -> notification.type != 1 }
                    }
                    localNotificationsHelper.setNotifications(list)
                }
            }
        })
        // Each new total entry count updates the FAB, the action row, the header's visibility and
        // the first-entry status.
        viewModel.entryCountLive.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(count: Int) {
                //update the entry count
                entryCount = count
                // Assumes the host is HomeActivity. The FAB shows only once an entry exists, so
                // the first entry starts from the status button instead.
                val fab: FloatingActionButton? = (activity as HomeActivity).getFab()
                if (fab != null) {
                    fab.showView(count > 0)
                }
                //display filter and sort actions
                val journalViewModel = viewModel
                // Posting null empties the action row through the actionsLive observer below.
                if (count > 0) {
                    val actions = listOf(
                        Action(1, journalViewModel.appContext.getString(R.string.journal_action_choose_date), R.drawable.ic_date_black_16dp),
                        Action(2, journalViewModel.appContext.getString(R.string.journal_action_filter), R.drawable.ic_filter_list_black_16dp)
                    )
                    journalViewModel.actionsLive.postValue(ActionList(actions))
                } else {
                    journalViewModel.actionsLive.postValue(null)
                }
                // The notifications header is hidden while the journal has no entries.
                requireView().findViewById<ListView>(R.id.local_notifications_list).visibility = if (count > 0) View.VISIBLE else View.GONE
                //handle status view
                if (count == 0) {
                    //Topic selection
                    requireView().findViewById<ViewStub>(R.id.stub_status)?.inflate()
                    // An inflated ViewStub leaves the hierarchy, so on later passes the ?. skips
                    // inflation and layout_status is found directly.
                    requireView().findViewById<View>(R.id.layout_status)?.showView(true)
                    requireView().findViewById<TextView>(R.id.status)?.text = getString(R.string.journal_first_entry)
                    requireView().findViewById<Button>(R.id.status_action)?.apply {
                        visibility = View.VISIBLE
                        text = getString(R.string.journal_action_first_entry)
                        // The status button opens the topics sheet through the JournalTopicsHost
                        // wrapper.
                        setOnClickListener(JournalTopicsClickListener(JournalTopicsHost(this@JournalFragment)))
                    }
                } else {
                    // Here only the button is hidden. The entries observer hides layout_status
                    // once the paged list is non-empty.
                    requireView().findViewById<Button>(R.id.status_action)?.showView(false)
                }
            }
        })
        viewModel.analyticsAction.observe(viewLifecycleOwner, object : Observer<Event<String>> {
            override fun onChanged(event: Event<String>) {
                // Logs each entry action name the view model emits under "action".
                event.getContentIfNotHandled()?.let {
                    val bundle = Bundle()
                    bundle.putString("action", it)
                    analytics.logEvent("journal_entry_action_clicked", bundle)
                }
            }
        })
        viewModel.pinnedSectionLive.observe(viewLifecycleOwner, object: Observer<JournalPinnedSection> {
            override fun onChanged(section: JournalPinnedSection) {
                // The pinned section is always replaced as a single item. Removing it goes through
                // removedPinnedPosition.
                pinnedAdapter.setItems(listOf(section))
            }
        })
        viewModel.removedPinnedPosition.observe(viewLifecycleOwner, object : Observer<Event<Int>> {
            override fun onChanged(event: Event<Int>) {
                val handled: Int? = event.getContentIfNotHandled()
                if (handled != null) {
                    // Removes the pinned adapter item at the emitted position.
                    pinnedAdapter.removeItem(handled)
                }
            }

        })
        viewModel.streakDaysLive.observe(viewLifecycleOwner, object : Observer<JournalStreakDays> {
            override fun onChanged(days: JournalStreakDays) {
                // The streak strip is likewise a single item, replaced on each change.
                streakAdapter.setItems(listOf(days))
            }
        })
        viewModel.streakDaysRemoved.observe(viewLifecycleOwner, object : Observer<Event<Boolean>> {
            override fun onChanged(event: Event<Boolean>) {
                // Removes position 0, the streak strip's only item.
                streakAdapter.removeItem(0)
            }
        })
        viewModel.actionsLive.observe(viewLifecycleOwner, object : Observer<ActionList?> {
            override fun onChanged(actionList: ActionList?) {
                // A null list empties the action row. Otherwise the whole ActionList is one item.
                if (actionList != null) actionAdapter.setItems(listOf(actionList))
                else actionAdapter.setItems(emptyList())
            }
        })
        viewModel.chipsLive.observe(viewLifecycleOwner, object : Observer<ChipList?>{
            override fun onChanged(chipList: ChipList?) {
                // The chips follow the same rule: null empties the row, otherwise the ChipList is
                // one item.
                if (chipList != null) chipAdapter.setItems(listOf(chipList))
                else chipAdapter.setItems(emptyList())
            }
        })
        // Wraps the pinned entries with a localized title and posts them to pinnedSectionLive,
        // which the observer above turns into the adapter item. An empty list is posted too,
        // followed by the removal event.
        viewModel.pinnedEntries.observe(viewLifecycleOwner, object : Observer<List<JournalEntryComplete>>{
            override fun onChanged(items: List<JournalEntryComplete>) {
                val journalViewModel = viewModel
                val title = journalViewModel.appContext.getString(R.string.journal_pinned_entries)
                journalViewModel.pinnedSectionLive.postValue(JournalPinnedSection(title, items))
                if (items.isEmpty()) {
                    // Event(0) is the position passed to pinnedAdapter.removeItem in the
                    // removedPinnedPosition observer, so the pinned section is dropped when no entry
                    // is pinned.
                    journalViewModel.removedPinnedPosition.postValue(Event(0))
                }
            }
        })
        viewModel.entries.observe(viewLifecycleOwner, object : Observer<PagedList<JournalEntryComplete>>{
                override fun onChanged(items: PagedList<JournalEntryComplete>) {
                    // The progress bar stays hidden from the first page onward.
                    requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    entryAdapter.setItems(items)
                    if (items.isNotEmpty()) {
                        requireView().findViewById<View>(R.id.layout_status)?.showView(false)
                    }
                    else {
                        // A count above zero with an empty page means the current filters match
                        // nothing, so the status layout shows the journal_error_content text. With
                        // a count of 0, the entryCountLive observer has already set the
                        // first-entry status.
                        if (entryCount > 0) {
                            //Show empty text view
                            requireView().findViewById<ViewStub>(R.id.stub_status)?.inflate()
                            requireView().findViewById<View>(R.id.layout_status)?.showView(true)
                            requireView().findViewById<TextView>(R.id.status)?.text = getString(R.string.journal_error_content)
                        }
                    }
                    //Export visible
                    exportEnabled = !items.isEmpty()
                    statisticsEnabled = !items.isEmpty()
                    activity?.invalidateOptionsMenu()
                }
        })

        viewModel.orderLive.observe(viewLifecycleOwner, object : Observer<String>{
            override fun onChanged(order: String) {
                sortOrder = order
            }
        })
        viewModel.filterActive.observe(viewLifecycleOwner, object : Observer<Boolean>{
            override fun onChanged(active: Boolean) {
                // A change in filter state only rebuilds the options menu.
                activity?.invalidateOptionsMenu()
            }
        })
        viewModel.entryDates.observe(viewLifecycleOwner, object : Observer<List<String>> {
            // Builds the streak label and the seven-day strip from "dd-MM-yyyy" strings. An empty
            // list posts streakDaysRemoved instead.
            override fun onChanged(datesStr: List<String>) {
                val journalViewModel = viewModel
                val format = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                var date = Date()
                if (datesStr.isNotEmpty()) {
                    var streakCount = 0
                    // Counting starts only when the first string is today's date, so the dates are
                    // expected newest first. Otherwise the count stays 0 and the zero-day label is
                    // used.
                    if (format.format(date) == datesStr.first()) {
                        for (dateStr in datesStr) {
                            val entryDate = format.parse(dateStr)!!
                            //86400000 milliseconds in a day
                            if (Math.abs((date.time - entryDate.time) / 86400000L) <= 1L) {
                                streakCount++
                                date = entryDate
                            }
                        }
                    }
                    val label = if (streakCount == 0)
                        journalViewModel.appContext.resources.getString(R.string.journal_entries_streak_0_day)
                    else
                        journalViewModel.appContext.resources.getQuantityString(R.plurals.journal_entries_streak_days, streakCount, streakCount)
                    val dayFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                    val shortDayOfWeekFormat = SimpleDateFormat("EEE", Locale.getDefault())
                    val days = ArrayList<Pair<String, Boolean>>()
                    val currentDate: Calendar = DateUtils.currentCalendar()
                    // Each label is the first two letters of the locale's short weekday name,
                    // upper-cased.
                    val today = shortDayOfWeekFormat.format(currentDate.time).take(2).toUpperCase(Locale.getDefault())
                    days.add(Pair(today, datesStr.contains(dayFormat.format(currentDate.time))))
                    // Steps back one day at a time for six days, marking each day that has an
                    // entry.
                    for (i in 1..6) {
                        currentDate.add(Calendar.DAY_OF_MONTH, -1)
                        val contains = datesStr.contains(dayFormat.format(currentDate.time))
                        val day = shortDayOfWeekFormat.format(currentDate.time).take(2).toUpperCase(Locale.getDefault())
                        days.add(Pair(day, contains))
                    }
                    // Reversed so the seven pairs run from six days ago to today.
                    Collections.reverse(days)
                    journalViewModel.streakDaysLive.postValue(JournalStreakDays(label, days))
                } else {
                    journalViewModel.streakDaysRemoved.postValue(Event(true))
                }
            }
        })
        viewModel.dateLimitLive.observe(viewLifecycleOwner, object : Observer<Date>{
            override fun onChanged(dateLimit: Date) {
                // Keeps the picker's opening date in step with the applied date limit.
                selectedDate = dateLimit
            }
        })
        viewModel.datePickerEvent.observe(viewLifecycleOwner, object : Observer<Event<Boolean>> {
            override fun onChanged(event: Event<Boolean>) {
                val navigated: Boolean? = event.getContentIfNotHandled()
                navigated?.let {
                    val bundle = Bundle()
                    bundle.putString("action", "journal_date")
                    analytics.logEvent("journal_action_displayed", bundle)
                    // Opens the picker at the current date limit. A positive click reaches
                    // datePickerListener.
                    DatePickerHelper.show(childFragmentManager, datePickerListener, selectedDate.getTime())
                }
            }

        })
        viewModel.filterDialogEvent.observe(viewLifecycleOwner, object : Observer<Event<String>> {
            override fun onChanged(event: Event<String>) {
                // topicsSelected is the ", "-joined id string from actionClickListener's filter
                // branch.
                event.getContentIfNotHandled()?.let { topicsSelected ->
                    val bundle = Bundle()
                    bundle.putString("action", "journal_filter")
                    analytics.logEvent("journal_action_displayed", bundle)
                    val dialog = JournalSortDialogFragment(sortOrder, topicsSelected)
                    // The dialog reports back through onSortSelected.
                    dialog.listener = this@JournalFragment
                    //Replace a sort dialog that is still shown
                    val hostActivity = activity
                    // Any dialog tagged "dialog" is dismissed first, so only one sort dialog is
                    // shown. Showing is skipped when the activity is finishing or the manager's
                    // state is saved, since committing a transaction then throws
                    // IllegalStateException.
                    if (hostActivity == null || !hostActivity.isFinishing) {
                        (childFragmentManager.findFragmentByTag("dialog") as DialogFragment?)?.dismiss()
                        val fragmentManager = childFragmentManager
                        if (!requireActivity().isFinishing && !fragmentManager.isStateSaved) {
                            dialog.show(fragmentManager, "dialog")
                        }
                    }
                }
            }
        })
        viewModel.premiumSnackbar.observe(viewLifecycleOwner, object : Observer<Event<JournalSnackbarPremium>>{
            override fun onChanged(event: Event<JournalSnackbarPremium>) {
                val content: JournalSnackbarPremium? = event.getContentIfNotHandled()
                if (content != null) {
                    // The snackbar is anchored to HomeActivity's coordinator. Its action goes
                    // through JournalPremiumClickListener with the content and the fragment
                    // wrapper.
                    val layout : CoordinatorLayout = (requireActivity() as HomeActivity).findViewById(R.id.coordinator)
                    val bundle = Bundle()
                    bundle.putString("action", content.action)
                    analytics.logEvent("snackbar_premium_displayed", bundle)
                    val snackbar = Snackbar.make(layout,
                        content.message,
                        Snackbar.LENGTH_LONG)
                    snackbar.setAction(getString(R.string.premium_snackbar_action),
                        JournalPremiumClickListener(
                            content,
                            JournalSnackbarListener(this@JournalFragment)
                        )
                    )
                    snackbar.show()
                }
            }
        })
        //Ask for an in-app review
        CoroutineUtils.observeLiveData(viewModel.reviewRequestEvent, viewLifecycleOwner, object : Observer<Event<Any>> {
            override fun onChanged(event: Event<Any>) {
                // Each review request event starts a review flow. Its result goes to
                // JournalRatingListener, which gets this fragment wrapped in ReviewObserver.
                reviewManager.requestReviewFlow().addOnCompleteListener(JournalRatingListener(ReviewObserver(this@JournalFragment)))
            }
        })
        viewModel.galleryEvent.observe(viewLifecycleOwner, object : Observer<Event<Gallery>> {
            override fun onChanged(event: Event<Gallery>) {
                // Opens the gallery with the Gallery that onImageClicked built, logged as coming
                // from "journal_list".
                event.getContentIfNotHandled()?.let {
                    val bundle = Bundle()
                    bundle.putString("from", "journal_list")
                    analytics.logEvent("journal_entry_image_clicked", bundle)
                    val intent = Intent(requireContext(), GalleryActivity::class.java)
                    intent.putExtra("extra.gallery", it)
                    startActivity(intent)
                }
            }

        })
        //Handle the listener in the main floating action button
        if (isAdded) {
            // The FAB belongs to HomeActivity, so its click listener is set again on each view
            // creation. A click logs first_entry as false and opens the topics sheet.
            val homeActivity = activity as HomeActivity
            val fab: ImageButton? = homeActivity.getFab()
            fab?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val bundle = Bundle()
                    bundle.putBoolean("first_entry", false)
                    analytics.logEvent("journal_topics_displayed", bundle)
                    showTopicsSheet(this@JournalFragment)
                }
            })
        }
    }

    /**
     * Logs a display under the notification's name. Types not listed are not logged.
     */
    override fun onNotificationDisplayed(type: Int, position: Int) {
        when (type) {
            1 ->  logNotificationEvent("local_notification_displayed", "journal_rate")
            7 -> logNotificationEvent("local_notification_displayed", "journal_statistics")
            12 -> logNotificationEvent("local_notification_displayed", "journal_pin")
            14 -> logNotificationEvent("local_notification_displayed", "backup_restore")
            15 -> logNotificationEvent("local_notification_displayed", "year_compass")
        }
    }

    /**
     * Each handled type sets the flag the notifications observer checks, except journal_rate. That
     * type records the click and resets its close counter to 0. Type 12 has no click branch here.
     */
    override fun onNotificationClicked(type: Int, position: Int) {
        when (type) {
            1 -> {
                preferences.setRateClicked(true)
                preferences.setRateNotifClosed(0)
                logNotificationEvent("local_notification_clicked", "journal_rate")
                // Opens the app named by the package_name string resource through WebUtil.
                WebUtil.openAppByPackage(activity as FragmentActivity, getString(R.string.package_name))
            }
            7 -> {
                preferences.putBooleanPref("pref_app_journal_statistics_notification", true)
                logNotificationEvent("local_notification_clicked", "journal_statistics")
                //show the journal statistics icon in the action bar's overflow
                activity?.openOptionsMenu()
            }
            // Also sends HomeActivity to its settings screen when the host is a HomeActivity.
            14 -> {
                preferences.putBooleanPref("pref_app_backup_restore_notification", true)
                logNotificationEvent("local_notification_clicked", "backup_restore")
                (activity as? HomeActivity)?.navigateToSettings()
            }
            15 -> {
                preferences.putBooleanPref("pref_local_notification_year_compass_is_closed", true)
                logNotificationEvent("local_notification_clicked", "year_compass")
                // Opens the year compass URL resource through the injected UrlOpener.
                urlOpener.open(requireContext(), getString(R.string.local_notification_year_compass_url))
            }
        }
    }

    /**
     * Closing the rate notification moves its counter from -1 to 1, then to 2, where the
     * notifications observer drops it. Any other value, such as 0 after a click, is left as it is.
     * The other types set their own flag.
     */
    override fun onNotificationClosed(type: Int, position: Int) {
        when (type) {
            1 -> {
                logNotificationEvent("local_notification_closed", "journal_rate")
                preferences.let {
                    if (it.getRateNotifClosed() == -1) it.setRateNotifClosed(1)
                    else if (it.getRateNotifClosed() == 1) it.setRateNotifClosed(2)
                }
            }
            7 -> {
                logNotificationEvent("local_notification_closed", "journal_statistics")
                preferences.putBooleanPref("pref_app_journal_statistics_notification", true)
            }
            12 -> {
                logNotificationEvent("local_notification_closed", "journal_pin")
                preferences.putBooleanPref("pref_app_journal_pin_notification", true)
            }
            14 -> {
                logNotificationEvent("local_notification_closed", "backup_restore")
                preferences.putBooleanPref("pref_app_backup_restore_notification", true)
            }
            15 -> {
                logNotificationEvent("local_notification_closed", "year_compass")
                preferences.putBooleanPref("pref_local_notification_year_compass_is_closed", true)
            }
        }
    }

    /**
     * Returns false for every item, including the two it handles after starting their activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_statistics -> {
                analytics.logSimpleEvent("journal_statistics_clicked")
                startActivity(Intent(context, JournalStatisticsActivity::class.java))
            }
            R.id.action_export -> {
                analytics.logSimpleEvent("journal_export_clicked")
                startActivity(Intent(context, JournalExportActivity::class.java))
            }
        }
        return false
    }

    /**
     * Item visibility comes from exportEnabled and statisticsEnabled. Every icon is then tinted
     * with the theme's textColorPrimary.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.journal_menu, menu)
        val exportItem = menu.findItem(R.id.action_export)
        exportItem?.let { it.isVisible = exportEnabled }
        val statisticsItem = menu.findItem(R.id.action_statistics)
        statisticsItem?.let { it.isVisible = statisticsEnabled }
        //Menu item's icon with theme's color
        for (i in 0 until menu.size()) {
            menu.getItem(i).let { menuItem ->
                val drawable = menuItem.icon
                if (drawable != null) {
                    // mutate gives this icon its own state, so the tint does not reach other users
                    // of the same drawable.
                    drawable.mutate()
                    val color = requireContext().let {
                        ContextCompat.getColor(
                            it,
                            CoroutineUtils.resolveThemeAttr(requireContext(), android.R.attr.textColorPrimary)
                        )
                    }
                    // BlendModeColorFilter needs API 29. Older versions use the PorterDuff
                    // overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        drawable.colorFilter = BlendModeColorFilter(color,  BlendMode.SRC_ATOP)
                    } else {
                        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                    }
                }
            }
        }
    }

    override fun onTopicSelected(topic: JournalTopic) {
        // Starts the insertion through the launcher so that RESULT_OK reaches the callback
        // registered in onCreate.
        if (insertionLauncher != null) {
            val intent = Intent(context, JournalInsertionActivity::class.java)
            intent.putExtra("extra.journalTopic", topic)
            insertionLauncher!!.launch(intent, null)
        }
    }

    /**
     * An empty topicIds clears the topic filter. Otherwise it logs journal_sort and parses
     * comma-separated integers, e.g. "3,5" gives [3, 5], then applies them with the chosen order.
     */
    override fun onSortSelected(order: String, topicIds: String) {
        sortOrder = order
        if (topicIds.isNotEmpty()) {
            val bundle = Bundle()
            bundle.putString(
                "journal_order",
                order
            )
            bundle.putString(
                "journal_topics_id",
                topicIds
            )
            analytics.logEvent("journal_sort", bundle)
            //Check if values are provided as a list of comma-separated values
            val elements = topicIds.split(',')
            if (elements.isNotEmpty()) {
                viewModel.applyFilters(order, elements.map { it.toInt() }.toTypedArray())
            } else {
                viewModel.applyFilters(order, arrayOf(topicIds.toInt()))
            }
        } else {
            viewModel.applyFilters(order, arrayOf())
        }
    }

    override fun onEntryActionClicked(view: View, journalEntryComplete: JournalEntryComplete) {
        // Builds a popup of copy, edit, delete and pin for one entry. The listener is set before
        // the menu is inflated, and both must happen before show.
        val popup = PopupMenu(context, view)
        val inflater = popup.menuInflater
        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                return when (item.itemId) {
                    R.id.action_copy -> {
                        viewModel.analyticsJournalEntryAction("copy")
                        Toast.makeText(
                            context,
                            getString(R.string.journal_entry_action_copied),
                            Toast.LENGTH_SHORT
                        ).show()
                        //Clipboard
                        context?.let {
                            // Copies the entry as its title, " - ", then its content.
                            CoroutineUtils.copyToClipboard(
                                it,
                                getString(R.string.journal_entry_action_copy_label),
                                journalEntryComplete.entry.title + " - " + journalEntryComplete.entry.content
                            )
                        }
                        true
                    }
                    R.id.action_edit -> {
                        viewModel.analyticsJournalEntryAction("edit")
                        //Open the view
                        val intent = Intent(context, JournalInsertionActivity::class.java)
                        // The edit path starts the insertion screen directly, not through the
                        // launcher, so onNewEntryPosted is not triggered from here.
                        intent.putExtra("extra.journalEntryComplete", journalEntryComplete)
                        startActivity(intent)
                        true
                    }
                    R.id.action_delete -> {
                        viewModel.analyticsJournalEntryAction("remove")
                        val entry = journalEntryComplete.entry
                        context?.let {
                            // Deletion waits for the confirm dialog. JournalDeleteConfirmListener
                            // gets the fragment and the entry.
                            CoroutineUtils.showConfirmDialog(it,
                                getString(R.string.journal_entry_deletion_dialog_title),
                                JournalDeleteConfirmListener(this@JournalFragment, entry),
                                android.R.string.ok,
                                android.R.string.cancel)
                        }
                        true
                    }
                    R.id.action_pin -> {
                        val journalViewModel = viewModel
                        // Pin and unpin both run through managePin on the IO dispatcher.
                        journalViewModel.viewModelScope.launch(Dispatchers.IO) {
                            journalViewModel.managePin(journalEntryComplete)
                        }
                        true
                    }
                    else -> false
                }
            }
        })
        inflater.inflate(R.menu.journal_entry_actions_menu, popup.menu)
        val pinMenu: MenuItem = popup.menu.findItem(R.id.action_pin)
        // The item title reflects the current state: unpin when the entry has a pin, pin
        // otherwise.
        pinMenu.title = if (journalEntryComplete.pin != null) getString(R.string.journal_entry_action_unpin) else getString(R.string.journal_entry_action_pin)
        popup.show()
    }

    /**
     * The pinned card's action button unpins its entry.
     */
    override fun acceptUnpin(complete: JournalEntryComplete) {
        // Takes the same managePin path on IO as the popup's pin item.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.managePin(complete)
        }
    }

    /**
     * The fragment a premium snackbar's action opens PremiumActivity from.
     */
    class JournalSnackbarListener(@JvmField val fragment: JournalFragment)

    /**
     * The fragment a review request's JournalRatingListener launches the review flow from.
     */
    class ReviewObserver(@JvmField val fragment: JournalFragment)

    /**
     * The fragment whose empty-state button opens the topics sheet.
     */
    class JournalTopicsHost(@JvmField val fragment: JournalFragment)

    override fun onImageClicked(position: Int, images: List<JournalImage>) {
        /**
         * Builds a Gallery from the image paths and the tapped position. The galleryEvent observer
         * then opens GalleryActivity.
         */
        viewModel.galleryEvent.postValue(Event(Gallery(ArrayList(images.map { it.path }), position)))
    }


}
