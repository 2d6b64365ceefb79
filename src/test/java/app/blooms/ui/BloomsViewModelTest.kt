/*
 * Robolectric tests of BloomsViewModel, with Firestore fed from a JSON file named by a system
 * property that holds two blooms for one Zurich date. The tests check that a date's blooms are
 * fetched, stored and marked fetched, and that the missing types are listed. They also cover
 * failure on a date without blooms and the events sent when a bloom is saved as favourite. After
 * each test the database, its singleton and Koin are torn down, so the next test builds fresh
 * ones. LiveData is awaited by idling the main looper in a bounded loop.
 */
package app.blooms.ui

import android.app.Application
import android.os.Looper
import androidx.lifecycle.LiveData
import app.journal.dao.BloomDao
import app.settings.prefs.AppPreferences
import app.data.result.Result
import com.google.firebase.firestore.FirebaseFirestore
import io.garremex.blooming.data.models.blooms.Bloom
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class BloomsViewModelTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * DAO reads run here and are waited on with get, off the main thread.
     */
    private val io = Executors.newSingleThreadExecutor()
    private val zurich = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).apply { timeZone = TimeZone.getTimeZone("Europe/Zurich") }
    /**
     * Midnight of that date in Zurich; the +01:00 offset is Zurich's winter offset, so day.time is
     * the same instant the JSON blooms carry.
     */
    private val day = zurich.parse("2026-12-16T00:00:00+01:00")!!

    @Before
    fun setUp() {
        val data = File.createTempFile("firestore", ".json").apply {
            writeText("""{"data/en/blooms": {
                "q": {"id": "q", "type": "QUOTE", "content": "Breathe in.", "author": "Ann", "dateToPublish": "2026-12-16T00:00:00+01:00"},
                "a": {"id": "a", "type": "ACTION", "content": "Walk a mile.", "dateToPublish": "2026-12-16T00:00:00+01:00"}}}""")
            deleteOnExit()
        }
        // Set before each test, so the view model resolved from Koin reads this file.
        System.setProperty(FirebaseFirestore.DATA_FILE_PROPERTY, data.path)
    }

    @After
    fun tearDown() {
        System.clearProperty(FirebaseFirestore.DATA_FILE_PROPERTY)
        // The database is closed and its singleton cleared before stopKoin, so no instance leaks
        // into the next test.
        GlobalContext.get().get<BloomingDatabase>().close()
        BloomingDatabase.instance = null
        stopKoin()
    }

    private fun <T> LiveData<T>.awaitValue(condition: (T) -> Boolean): T {
        // An empty observer makes the LiveData active so its source starts; it is never removed.
        observeForever { }
        // At most 300 rounds of idling plus 10 ms sleeps, about three seconds, before the last
        // value is reported in the error.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            value?.let { if (condition(it)) return it }
            Thread.sleep(10)
        }
        throw AssertionError("no such value: $value")
    }

    @Test
    fun aDatesBloomsAreFetchedStoredAndListedWithTheMissingTypes() {
        val viewModel = GlobalContext.get().get<BloomsViewModel>()
        viewModel.setDate(day)
        val blooms = (viewModel.blooms.awaitValue { it is Result.Success } as Result.Success).data
        // Sorted by type (action before quote); stored, and the date marked fetched.
        assertEquals(listOf("a", "q"), blooms.map { it.id })
        assertEquals(2, io.submit<List<Bloom>> { GlobalContext.get().get<BloomDao>().getBloomsFromDate(day) }.get().size)
        // The fetched map is keyed by the date's epoch milliseconds.
        assertEquals(true, GlobalContext.get().get<AppPreferences>().getBloomsFetchedMap()[day.time])

        // As the fragment does: off the main thread, the results posted on it.
        viewModel.viewModelScope.launch(Dispatchers.Default) { viewModel.transformBlooms(blooms) }
        // ACTION and QUOTE are present, so the three other types are listed, in this order.
        assertEquals(listOf("VIDEO", "AFFIRMATION", "BOOK"), viewModel.missingTypes.awaitValue { true }.map { it.type })
        assertEquals(2, viewModel.completeBlooms.value!!.size)
    }

    @Test
    fun aDateWithoutBloomsFails() {
        val viewModel = GlobalContext.get().get<BloomsViewModel>()
        // 86,400,000 ms is one day, so this asks for the next date, which the JSON does not
        // contain.
        viewModel.setDate(Date(day.time + 86_400_000L))
        viewModel.blooms.awaitValue { it is Result.Failure }
    }

    @Test
    fun theEighteenthSaveAsksForTheWidgetAndTheReview() {
        val dao = GlobalContext.get().get<BloomDao>()
        // Eighteen favourites are stored before the view model is created; favouriting one more
        // must send a notification event of type 9 and a review request.
        io.submit { dao.insertAll((1..18).map { Bloom("s$it", "ACTION", content = "$it", dateToPublish = day, isFavorite = true, dateAsFavorite = Date()) }) }.get()
        val viewModel = GlobalContext.get().get<BloomsViewModel>()
        // Launched on the main dispatcher; it runs while awaitValue idles the looper.
        viewModel.viewModelScope.launch { viewModel.updateFavorite(Bloom("n", "ACTION", content = "new", dateToPublish = day)) }
        assertEquals(9, viewModel.notificationEvents.awaitValue { true }.getContentIfNotHandled()!!.type)
        assertTrue(viewModel.reviewRequests.awaitValue { true }.getContentIfNotHandled()!!)
    }
}
