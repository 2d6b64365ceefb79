/*
 * Holds the journal screen state: a topic filter, a sort order and an end-of-day date limit. It
 * turns these into a paged entry list, plus LiveData for filter chips, pinned entries, entry dates
 * and one-shot events. Setting topicsLive triggers the query: entriesSource builds a new paged
 * query from the current dateLimit and order, and entries switches to it. A change to order or
 * dateLimit therefore takes effect only when topicsLive is set again, as applyFilters and
 * onDateSelected do. The chips list is shared: id 0 is the date chip and the other ids are topic
 * chips. Initializers run top to bottom, so the second init block can use chips and the LiveData
 * fields declared above it.
 */
package app.journal.coroutines

import android.app.Application

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.util.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import androidx.paging.toLiveData

import app.base.BaseViewModel
import app.data.repository.JournalRepository
import app.notification2.NotificationData
import app.settings.prefs.AppPreferences
import app.util.DateUtils

import io.garremex.blooming.R
import io.garremex.blooming.data.models.ActionList
import io.garremex.blooming.data.models.Chip
import io.garremex.blooming.data.models.ChipList
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.Gallery
import io.garremex.blooming.data.models.journal.JournalPinnedSection
import io.garremex.blooming.data.models.journal.JournalSnackbarPremium
import io.garremex.blooming.data.models.journal.JournalStreakDays
import io.garremex.blooming.data.models.journal.getJournalTopicsData
import io.garremex.blooming.data.models.journal.getJournalTopicsId

import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class JournalViewModel(@JvmField val appContext: Application,
                       val journalRepository: JournalRepository,
                       specification: JournalGridSpec,
                       val preferencesController: AppPreferences) : BaseViewModel(appContext) {

    /**
     * Starts with every topic id. applyFilters keeps it sorted.
     */
    var topicIds = getJournalTopicsId().toTypedArray()
    /**
     * Compared only with "ascending"; any other value gives descending order.
     */
    var order = "descending"
    var dateLimit : Date

    val defaultDateLimit: Date
    init {
        val cal = Calendar.getInstance()
        cal.timeInMillis = Date().time
        val today = Calendar.getInstance()
        // Copies the current year, month and day, then pins the time to 23:59:59.000, so every
        // entry from the whole current day passes the limit.
        today.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE))
        today.set(Calendar.HOUR_OF_DAY, 23)
        today.set(Calendar.MINUTE, 59)
        today.set(Calendar.SECOND, 59)
        today.set(Calendar.MILLISECOND, 0)
        dateLimit = today.time

        // Built the same way from a fresh Calendar. onDateSelected compares against it to decide
        // whether the date chip is shown.
        val allDates = Calendar.getInstance()
        allDates.set(Calendar.HOUR_OF_DAY, 23)
        allDates.set(Calendar.MINUTE, 59)
        allDates.set(Calendar.SECOND, 59)
        allDates.set(Calendar.MILLISECOND, 0)
        defaultDateLimit = allDates.time
    }


    companion object {}

    val orderLive = MutableLiveData<String>()
    val filterActive = MutableLiveData<Boolean>()
    val dateLimitLive = MutableLiveData<Date>()
    val streakDaysLive = MutableLiveData<JournalStreakDays>()
    val streakDaysRemoved = MutableLiveData<Event<Boolean>>()
    val pinnedSectionLive = MutableLiveData<JournalPinnedSection>()
    val analyticsAction = MutableLiveData<Event<String>>()
    val removedPinnedPosition = MutableLiveData<Event<Int>>()
    val actionsLive = MutableLiveData<ActionList>()
    val chipsLive = MutableLiveData<ChipList>()
    val datePickerEvent = MutableLiveData<Event<Boolean>>()
    val filterDialogEvent = MutableLiveData<Event<String>>()
    val premiumSnackbar = MutableLiveData<Event<JournalSnackbarPremium>>()
    val reviewRequestEvent = MutableLiveData<Event<Boolean>>()
    val localNotifications = MutableLiveData<Event<List<NotificationData>>>()
    val galleryEvent = MutableLiveData<Event<Gallery>>()

    var chips = ChipList(ArrayList())
    val topicsLive = MutableLiveData<Array<Int>>()

    fun analyticsJournalEntryAction(action: String) {
        // The value setter of LiveData must run on the main thread, hence the Main dispatcher.
        viewModelScope.launch(Dispatchers.Main) {
                analyticsAction.value = Event(action)
        }
    }

    /**
     * Each new topics value runs a new DAO query that reads dateLimit and order at that moment.
     * Pages are fetched on the IO executor using the repository's paged config.
     */
    val entriesSource = Transformations.map(topicsLive) { topics ->
        val limit = dateLimit
        val orderAsc = order == "ascending"
        journalRepository.journalLocalDataSource.dao.getEntriesPagedByTopics(topics, limit, orderAsc).toLiveData(config = journalRepository.pagedListConfig,
                fetchExecutor = ArchTaskExecutor.getIOThreadExecutor())
    }

    /**
     * Exposes whichever paged list the latest topics value produced, dropping the earlier source.
     */
    val entries = Transformations.switchMap(entriesSource) { it }

    val pinnedEntries = journalRepository.journalLocalDataSource.pinDao.getPinnedEntries().distinctUntilChanged()

    /**
     * selection is in epoch milliseconds, and the limit becomes 23:59:59.000 on the selected day.
     * If that equals the current limit, only chipsLive is posted again.
     */
    fun onDateSelected(selection: Long) {
        val selectedDate = Calendar.getInstance()
        selectedDate.timeInMillis = selection
        val today = Calendar.getInstance()
        today.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE))
        today.set(Calendar.HOUR_OF_DAY, 23)
        today.set(Calendar.MINUTE, 59)
        today.set(Calendar.SECOND, 59)
        today.set(Calendar.MILLISECOND, 0)

        // Chip id 0 is the date chip. It goes back at the front only when the limit moves to a day
        // other than the default; picking the current day again keeps it.
        if (dateLimit != today.time) {
            chips.list.removeAll { it.id == 0 }
            dateLimit = today.time
            dateLimitLive.value = dateLimit
            // Setting topicsLive again reruns the entry query with the new limit.
            topicsLive.value = topicIds
            if (dateLimit != defaultDateLimit) {
                chips.list.add(0, Chip(0, DateUtils.formatDate(today.time, appContext.getString(R.string.journal_chip_date_format))))
            }
        }
        chipsLive.value = chips
    }

    /**
     * An empty topicsTemp means all topics. Sorting makes the contentEquals check independent of
     * order. Example: with all ids [1,2,3], passing [3,1] stores [1,3] and adds chips for 1 and 3
     * after any date chip. Passing [2,1,3] or [] adds no topic chips.
     */
    fun applyFilters(orderTemp: String, topicsTemp: Array<Int>) {
        topicIds = topicsTemp.sortedArray()
        val allTopicsIds = getJournalTopicsId().toTypedArray().sortedArray()
        if (topicsTemp.isEmpty()) {
            topicIds = allTopicsIds
        }
        order = orderTemp
        topicsLive.value = topicIds

        // Keeps only the date chip, so repeated calls don't pile up topic chips.
        chips.list.removeAll{ it.id != 0 }
        val allTopics = getJournalTopicsData(appContext)

        if (!topicIds.contentEquals(allTopicsIds)) {
            topicIds.forEach { id ->
                val topic = allTopics.find { it.id == id }
                // An id with no match in the topic data gets no chip.
                topic?.let {
                    chips.list.add(Chip(topic.id, topic.label))
                }
            }
        }
        chipsLive.value = chips
    }



    /**
     * Also backs isPremium. The second init block sets it from specification.isCompact and copies
     * it into filterActive.
     */
    var hasFilter = false

    /**
     * The dd-MM-yyyy days with entries, newest first.
     */
    val entryDates = journalRepository.journalLocalDataSource.dao.getEntryDaysLive().distinctUntilChanged()
    val entryCountLive = journalRepository.journalLocalDataSource.dao.getEntryCountLive()


    /**
     * Publishes the starting order and date limit, then calls applyFilters with every topic. That
     * call sets topicsLive and so starts the first entries query.
     */
    init {
        hasFilter = specification.isCompact

        filterActive.value = hasFilter
        orderLive.value = order
        dateLimitLive.value = dateLimit
        applyFilters(order, topicIds)
    }

    /**
     * The premium flag: set from the spec at start, refreshed by JournalFragment on resume.
     */
    var isPremium: Boolean
        get() = hasFilter
        set(value) { hasFilter = value }

    /**
     * After a published entry: may ask for an in-app review (NewEntryPostedCoroutine).
     */
    suspend fun onNewEntryPosted() = coroutineScope { NewEntryPostedCoroutine(this@JournalViewModel).invoke(this) }
}
