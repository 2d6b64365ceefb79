/*
 * Seeds the journal with entries on chosen days and topics and runs GeneralStatisticsLoader on a
 * worker while the main looper is idled. It then reads the two sections the view model publishes:
 * general figures and per-topic counts. The database is closed after the test.
 */
package app.journal.statistics

import android.os.Looper
import app.settings.prefs.AppPreferences
import io.garremex.blooming.data.models.journal.JournalEntry
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class GeneralStatisticsLoaderTest {

    private val koin get() = GlobalContext.get()
    private val io = Executors.newSingleThreadExecutor()

    @After
    fun closeDatabase() = koin.get<BloomingDatabase>().close()

    /**
     * The time is set to noon before going back, so the result stays on the intended calendar day
     * even across a one-hour clock shift.
     */
    private fun daysAgo(days: Int) = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 12); add(Calendar.DAY_OF_MONTH, -days)
    }.time

    @Test
    fun streaksTotalsAndTopicCounts() {
        val vm = koin.get<JournalStatisticsViewModel>()
        val dao = vm.repository.journalLocalDataSource.dao
        io.submit {
            // Days 0, 0, 1, 2, 6 and 7 ago give a run of 3 ending today and a run of 2, so the
            // current and best streaks are both 3. Six entries of three words give 18 words. Topic
            // 1 appears on days 0, 1, 6 and 7 (4 entries), and topic 3 once.
            listOf(0 to 1, 0 to 2, 1 to 1, 2 to 3, 6 to 1, 7 to 1).forEach { (days, topic) ->
                dao.upsert(JournalEntry(0, topic, "t", "one two three", daysAgo(days)))
            }
        }.get()

        // The string arguments are the labels the loader uses.
        val loader = GeneralStatisticsLoader(vm, "entries", "images", "average", "week", "weekday", "other", koin.get<AppPreferences>())
        // The loader runs on the worker because blocking the main-looper thread would stall any
        // main-thread step. This thread idles the looper until it is done.
        val job = io.submit { runBlocking { loader() } }
        while (!job.isDone) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        job.get()

        val (general, topics) = vm.sections.value!!
        val byId = general.list.associate { it.id to it.value }
        assertEquals("3", byId["current_streak"])
        assertEquals("3", byId["best_streak"])
        assertEquals("6", byId["total_entries"])
        assertEquals("18", byId["total_words"])
        val topicCounts = topics.list.associate { it.id to it.value }
        assertEquals("4", topicCounts["topic_1"])
        assertEquals("1", topicCounts["topic_3"])
    }
}
