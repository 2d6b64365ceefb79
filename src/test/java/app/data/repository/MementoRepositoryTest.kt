/*
 * Checks two memento flows against the app's Koin graph under Robolectric: the repository's
 * LiveData filling up with items dated no later than its day start, newest first, and the start-up
 * coroutine that removes the stored "de" memento while keeping the "en" one. Each test polls the
 * main looper until data arrives or a deadline passes. It then closes the database it got from
 * Koin.
 */
package app.data.repository

import android.os.Looper
import app.data.result.Result
import app.home.callbacks.HomeViewModel
import app.home.callbacks.RemoveOtherLanguageMementosCoroutine
import app.journal.dao.MementoDao
import io.garremex.blooming.data.models.memento.Memento
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlinx.coroutines.runBlocking
import java.util.Date
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MementoRepositoryTest {

    @Test
    fun mementosComeFromTheRemoteFileIntoTheDatabaseNewestFirst() {
        val koin = GlobalContext.get()
        val repository = koin.get<MementoRepository>()
        var result: Result<List<Memento>>? = null
        // With no lifecycle owner in a unit test, observeForever is what makes the LiveData
        // active. Every emission, loading or final, lands in result.
        repository.getMementos().observeForever { result = it }
        val end = System.currentTimeMillis() + 10000
        // The loop stops at the first non-empty Success or after 10 s. idle() delivers the
        // main-looper tasks that LiveData posts, and the sleep gives background loading time to
        // run.
        while ((result as? Result.Success)?.data.isNullOrEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // If the deadline passed without a Success, this cast throws and the test fails here
        // instead of at the assertions.
        val mementos = (result as Result.Success).data
        assertTrue(mementos.map { it.id }.containsAll(listOf("m-winter-rest", "m-gratitude", "m-letting-go")))
        // "Not after" lets an item dated exactly at dayStart pass.
        assertTrue(mementos.all { !it.dateToPublish.after(repository.dayStart) })
        // sortedByDescending is stable, so this equality holds only if the list already arrives
        // newest first.
        assertEquals(mementos.sortedByDescending { it.dateToPublish }, mementos)
        koin.get<BloomingDatabase>().close()
    }

    @Test
    fun mementosOfAnotherLanguageAreRemovedAtStart() {
        val koin = GlobalContext.get()
        val dao = koin.get<MementoDao>()
        val viewModel = koin.get<HomeViewModel>()
        fun memento(id: String, language: String) =
            Memento(id, 1, id, icon = "", content = "", dateToPublish = Date(0), language = language)
        // The insert runs on its own thread and is joined, so both rows exist before the removal
        // coroutine starts.
        Thread { dao.insertAll(listOf(memento("en-1", "en"), memento("de-1", "de"))) }.apply { start(); join() }
        runBlocking { RemoveOtherLanguageMementosCoroutine(viewModel)() }
        var left = emptyList<String>()
        val live = dao.getMementosFromDate(Date())
        live.observeForever { list -> left = list.map { it.id } }
        val end = System.currentTimeMillis() + 5000
        // An empty list keeps the loop polling for up to 5 s. A list that still held "de-1" would
        // end the loop and then fail the equality below.
        while (left.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(listOf("en-1"), left)
        koin.get<BloomingDatabase>().close()
    }
}
