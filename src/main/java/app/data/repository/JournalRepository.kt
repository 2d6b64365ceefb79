/*
 * Gives journal callers the local journal sources and preferences, a shared paging configuration,
 * rows for export, a pin count and a live list of entries grouped by topic.
 */
package app.data.repository

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import app.settings.prefs.AppPreferences
import app.data.local.JournalLocalDataSource
import app.util.CoroutineUtils
import io.garremex.blooming.data.models.journal.JournalEntriesByTopic
import io.garremex.blooming.data.models.journal.JournalEntryExport
import java.util.Calendar

class JournalRepository(
    val journalLocalDataSource: JournalLocalDataSource,
    val preferencesController: AppPreferences
)  {
    /**
     * Calendar.getInstance fixes the current moment in the default zone and locale when the
     * repository is built, and the public field is shared as is.
     */
    val calendar: Calendar = Calendar.getInstance()
    /**
     * Pages hold 20 items, the next page loads when within 10 items of the end, and with
     * placeholders off unloaded items are not shown as nulls.
     */
    val pagedListConfig: PagedList.Config = PagedList.Config.Builder()
        .setPageSize(20)
        .setPrefetchDistance(10)
        .setEnablePlaceholders(false)
        .build()

    fun getAllEntryExports(): List<JournalEntryExport> =
        journalLocalDataSource.dao.getEntriesForExport()

    /**
     * The count is the pin DAO's countPins result, not a count from the entry DAO.
     */
    fun getEntryCount(): Int = journalLocalDataSource.pinDao.countPins()

    /**
     * The query range is the local source's midnight and beforeMidnight values, read each time
     * this method is called.
     */
    fun getEntriesByTopicLive(): LiveData<List<JournalEntriesByTopic>> =
        CoroutineUtils.asLiveData(
            journalLocalDataSource.dao.getEntriesByTopicBetween(
                journalLocalDataSource.midnight, journalLocalDataSource.beforeMidnight
            )
        )

}
