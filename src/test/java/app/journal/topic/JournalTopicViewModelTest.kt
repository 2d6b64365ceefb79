/*
 * Checks the topic list the view model builds from today's entries: gratitude's count against its
 * free limit, the limit for topic 2, hiding a daily review already done today, and sorting by
 * order. The view model's own observer is attached to the repository LiveData by hand, and the
 * looper is polled until topics appear.
 */
package app.journal.topic

import android.os.Looper
import io.garremex.blooming.data.models.journal.JournalEntry
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class JournalTopicViewModelTest {

    private val koin get() = GlobalContext.get()
    private val io = Executors.newSingleThreadExecutor()

    @After
    fun closeDatabase() = koin.get<BloomingDatabase>().close()

    @Test
    fun todaysCountsAgainstTheFreeLimitsAndADoneDailyReviewIsHidden() {
        val vm = koin.get<JournalTopicViewModel>()
        io.submit {
            val dao = vm.journalRepository.journalLocalDataSource.dao
            // Three topic-1 entries dated now reach that topic's free limit. A topic-4 entry marks
            // the daily review as done today.
            repeat(3) { dao.upsert(JournalEntry(0, 1, "g", "x", Date())) }
            dao.upsert(JournalEntry(0, 4, "review", "x", Date()))
        }.get()

        // Attaching the view model's observer to the repository LiveData is what fills vm.topics.
        vm.journalRepository.getEntriesByTopicLive().observeForever(vm.topicsObserver)
        // Polls at most 300 times with 10 ms sleeps, about 3 s, and stops idling once topics are
        // set.
        repeat(300) { if (vm.topics.value == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }

        val topics = vm.topics.value!!
        val gratitude = topics.first { it.id == 1 }
        assertEquals(3, gratitude.done)
        assertEquals(3, gratitude.limit)
        assertEquals(1, topics.first { it.id == 2 }.limit)
        // Topic 4 is absent because its entry for today exists.
        assertTrue(topics.none { it.id == 4 })
        // The list must already be in ascending order of its order field.
        assertEquals(topics.sortedBy { it.order }, topics)
    }
}
