/*
 * Checks the weekly database clean-up. The test expects resolving HomeViewModel from Koin to have
 * enqueued a unique work named TAG_CLEAN_DATABASE. It then calls ClearManager.clearUnusedData
 * directly and checks which blooms remain.
 */
package io.garremex.blooming.data.workers

import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.home.callbacks.HomeViewModel
import app.journal.dao.BloomDao
import app.storage.clear.ClearManager
import app.util.DateUtils
import io.garremex.blooming.data.models.blooms.Bloom
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class CleanDatabaseWorkerTest {

    @Test
    fun weeklyCleanUpIsScheduledAndKeepsTodayAndFavourites() {
        val koin = GlobalContext.get()
        // Resolved only for its side effect; the instance itself is not used.
        koin.get<HomeViewModel>()
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
            .getWorkInfosForUniqueWork("TAG_CLEAN_DATABASE").get()
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work.map { it.state })

        val dao = koin.get<BloomDao>()
        val today = DateUtils.startOfToday().time
        // That is thirty days of 86400000 ms each before today's midnight.
        val old = Date(today.time - 30L * 86400000)
        var kept = emptyList<String>()
        // Room rejects queries on the main thread, so these calls run on a plain thread. join()
        // makes the write to kept visible to the assert that follows.
        Thread {
            dao.insertAll(listOf(
                Bloom("today", "QUOTE", dateToPublish = today),
                Bloom("old", "QUOTE", dateToPublish = old),
                Bloom("old-saved", "QUOTE", dateToPublish = old, isFavorite = true)))
            runBlocking { ClearManager.clearUnusedData(RuntimeEnvironment.getApplication()) }
            kept = (dao.getBloomsFromDate(today) + dao.getBloomsFromDate(old)).map { it.id }.sorted()
        }.apply { start(); join() }
        // old is removed, old-saved survives as a favourite, and today survives as today's bloom.
        assertEquals(listOf("old-saved", "today"), kept)
        // There is no @After here, so the database taken from Koin is closed by hand.
        koin.get<BloomingDatabase>().close()
    }
}
