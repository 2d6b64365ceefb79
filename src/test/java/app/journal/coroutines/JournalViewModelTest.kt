/*
 * Exercises JournalViewModel through Koin under Robolectric: the pin limit for free and premium
 * users, the review prompt tied to the launch counter, cascading deletion of an entry's images and
 * folder, and date-chip deduplication. onIo runs blocking DAO work on one worker thread. run
 * executes a suspending step on that same worker while the test thread keeps draining the main
 * looper, so steps that switch to Main can complete. After each test the database is closed.
 */
package app.journal.coroutines

import android.os.Looper
import app.settings.prefs.AppPreferences
import io.garremex.blooming.data.models.journal.JournalEntry
import io.garremex.blooming.data.models.journal.JournalEntryComplete
import io.garremex.blooming.data.models.journal.JournalImage
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Date
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class JournalViewModelTest {

    /**
     * A getter, so every use reads the current global Koin context.
     */
    private val koin get() = GlobalContext.get()
    /**
     * A single thread runs every submitted block in submission order, so a later DAO call always
     * sees the earlier writes.
     */
    private val io = Executors.newSingleThreadExecutor()
    /**
     * get() blocks until the block ends and rethrows its exception wrapped in an
     * ExecutionException.
     */
    private fun <T> onIo(block: () -> T): T = io.submit(block).get()

    /** Runs a suspending step on a worker, letting its withContext(Main) parts through. */
    private fun <T> run(block: suspend () -> T): T {
        val future = io.submit<T> { runBlocking { block() } }
        // The test thread is the main looper's thread. Blocking it with runBlocking would leave a
        // withContext(Main) hop with nothing to run it, so the step runs on the worker while this
        // loop idles the looper until the future is done.
        while (!future.isDone) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        return future.get()
    }

    @After
    fun closeDatabase() = koin.get<BloomingDatabase>().close()

    private fun entry(vm: JournalViewModel, title: String): JournalEntryComplete {
        val dao = vm.journalRepository.journalLocalDataSource.dao
        // Id 0 lets the DAO assign the key. The returned Long row id becomes the Int id used
        // below.
        val id = onIo { dao.upsert(JournalEntry(0, 3, title, "text", Date())).toInt() }
        // The entry is rebuilt locally with the stored id, no images and a null third field, not
        // read back from the database.
        return JournalEntryComplete(JournalEntry(id, 3, title, "text", Date()), emptyList(), null)
    }

    /**
     * The test takes the pin total from the repository's getEntryCount.
     */
    private fun pins(vm: JournalViewModel) = onIo { vm.journalRepository.getEntryCount() }

    @Test
    fun freeUsersPinOneEntryPremiumUsersFive() {
        val free = koin.get<JournalViewModel>()
        val a = entry(free, "a")
        val b = entry(free, "b")
        run { free.managePin(a) }
        assertEquals(1, pins(free))
        // Once one entry is pinned, a free user's second pin leaves the count at 1 and raises a
        // premium snackbar event.
        run { free.managePin(b) }
        assertEquals(1, pins(free))
        assertNotNull(free.premiumSnackbar.value?.getContentIfNotHandled())

        // Only the view model obtained after this flag is set is used for the premium half.
        koin.get<AppPreferences>().putBooleanPref(AppPreferences.PREF_PREMIUM, true, true)
        val premium = koin.get<JournalViewModel>()
        val more = (1..5).map { entry(premium, "p$it") }
        more.forEach { run { premium.managePin(it) } }
        // "a" is still pinned from the free half. The count was 1 before these five calls, so at
        // most four of them added a pin, bringing the total to exactly 5.
        assertEquals(5, pins(premium))
        // Unpinning: the pinned entry as the pinned section hands it over, with its pin.
        val pinned = premium.journalRepository.journalLocalDataSource.pinDao.getPinnedEntries()
        // An empty observer only makes the LiveData active. The loop after it has no deadline and
        // waits until a non-empty list is delivered.
        pinned.observeForever { }
        while (pinned.value.isNullOrEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // Passing the entry exactly as the pinned list delivers it toggles that pin off, taking 5
        // down to 4.
        run { premium.managePin(pinned.value!!.first()) }
        assertEquals(4, pins(premium))
    }

    @Test
    fun aPublishedEntryAsksForAReviewOnlyOnEveryFortySecondLaunch() {
        val vm = koin.get<JournalViewModel>()
        val prefs = koin.get<AppPreferences>()
        // There are 24 stored entries. With the counter at 5 the rate flag stays false, and with
        // the counter at 42 the same coroutine sets it.
        onIo { repeat(24) { vm.journalRepository.journalLocalDataSource.dao.upsert(JournalEntry(0, 1, "e$it", "text", Date())) } }
        prefs.setIntPref(AppPreferences.PREF_COUNTER, 5)
        run { NewEntryPostedCoroutine(vm).invoke(kotlinx.coroutines.GlobalScope) }
        assertFalse(prefs.prefs.getBoolean(AppPreferences.PREF_RATE_APP, false))
        prefs.setIntPref(AppPreferences.PREF_COUNTER, 42)
        run { NewEntryPostedCoroutine(vm).invoke(kotlinx.coroutines.GlobalScope) }
        assertTrue(prefs.prefs.getBoolean(AppPreferences.PREF_RATE_APP, false))
    }

    @Test
    fun deletingAnEntryRemovesItsImagesAndFiles() {
        val vm = koin.get<JournalViewModel>()
        val source = vm.journalRepository.journalLocalDataSource
        val complete = entry(vm, "to delete")
        val id = complete.entry.id
        // The files live under filesDir/journal/<entry id>. An image row points at a file inside,
        // so deletion must clear both tables and remove the folder.
        val dir = File(vm.appContext.filesDir, "journal/$id").apply { mkdirs() }
        File(dir, "img.webp").writeText("x")
        onIo { source.imageDao.insertAll(listOf(JournalImage(0, id, File(dir, "img.webp").path, Date()))) }

        run { JournalEntryDeleteCoroutine(vm, complete.entry).invoke(kotlinx.coroutines.GlobalScope) }

        assertEquals(0, onIo { source.dao.countEntries() })
        assertEquals(0, onIo { source.dao.countImages() })
        assertEquals(false, dir.exists())
    }

    @Test
    fun pickingTheActiveDayAgainKeepsItsDateChip() {
        val vm = koin.get<JournalViewModel>()
        // 3 × 86,400,000 ms = 259,200,000 ms, or three days back from now.
        val threeDaysAgo = System.currentTimeMillis() - 3 * 86_400_000L
        vm.onDateSelected(threeDaysAgo)
        vm.onDateSelected(threeDaysAgo)
        // Chip id 0 is the date chip. Picking the same day twice must leave exactly one.
        assertEquals(1, vm.chips.list.count { it.id == 0 })
    }
}
