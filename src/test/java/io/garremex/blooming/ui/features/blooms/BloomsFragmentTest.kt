/*
 * Runs the blooms section of HomeActivity under Robolectric against a JSON data file whose path is
 * passed through a system property. With that file, today has a quote and an action and tomorrow
 * has an affirmation. setUp writes a fresh file before each test, and tearDown clears the property
 * and closes the database, so neither carries over into the next test. open launches the activity
 * on the blooms section and waits for BloomsFragment. The fragment, recycler and missingLabels
 * helpers then read its state for four scenarios: picking a date, retrying a failed fetch, saving
 * a bloom that asks for a review, and pinning a widget.
 */
package io.garremex.blooming.ui.features.blooms

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.journal.dao.BloomDao
import app.settings.SettingsTestApp
import app.settings.SettingsTestApp.texts
import app.settings.prefs.AppPreferences
import app.util.DateUtils
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.firebase.firestore.FirebaseFirestore
import io.garremex.blooming.R
import io.garremex.blooming.data.models.blooms.Bloom
import io.garremex.blooming.ui.features.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class BloomsFragmentTest {

    /**
     * Single-thread executor for DAO calls. The test blocks on get() for each result, so database
     * work stays off the main thread while keeping a fixed order.
     */
    private val io = Executors.newSingleThreadExecutor()
    /**
     * Formats instants with their offset in the Europe/Zurich zone. This is the same zone the
     * date-picker test uses to take tomorrow's calendar day.
     */
    private val zurich = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).apply { timeZone = TimeZone.getTimeZone("Europe/Zurich") }
    private val today = DateUtils.todayMidnight
    /**
     * Exactly 24 hours after today's midnight. It is used both as the affirmation's publish time
     * and as the day the picker test selects.
     */
    private val tomorrow = Date(today.time + 86_400_000L)

    /** Today: a quote and an action; tomorrow: an affirmation. */
    private fun writeData(): File = File.createTempFile("firestore", ".json").apply {
        // The three blooms are keyed by id under one collection path. q and a carry today's
        // timestamp and f carries tomorrow's, which is how the first test tells the two days
        // apart.
        writeText("""{"data/en/blooms": {
            "q": {"id": "q", "type": "QUOTE", "content": "Breathe in.", "author": "Ann", "dateToPublish": "${zurich.format(today)}"},
            "a": {"id": "a", "type": "ACTION", "content": "Walk a mile.", "dateToPublish": "${zurich.format(today)}"},
            "f": {"id": "f", "type": "AFFIRMATION", "content": "I am enough.", "dateToPublish": "${zurich.format(tomorrow)}"}}}""")
        // Each test writes a new temp file, so every file is removed when the JVM exits rather
        // than after each test.
        deleteOnExit()
    }

    /**
     * Runs before every test so each one reads an untouched file. The failure test reads this
     * property back and swaps it temporarily.
     */
    @Before
    fun setUp() { System.setProperty(FirebaseFirestore.DATA_FILE_PROPERTY, writeData().path) }

    @After
    fun tearDown() {
        // Clearing the property and closing the database here keeps one test's data path and open
        // database from reaching the next.
        System.clearProperty(FirebaseFirestore.DATA_FILE_PROPERTY)
        SettingsTestApp.closeDatabase()
    }

    private fun open(): HomeActivity {
        // EXTRA_SECTION "blooms" chooses the section. setup() drives the activity through create,
        // start and resume before returning it.
        val activity = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).putExtra(HomeActivity.EXTRA_SECTION, "blooms")).setup().get()
        // The fragment may still be pending when setup() returns, so the test waits until the
        // container really holds a BloomsFragment.
        SettingsTestApp.idleUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is BloomsFragment }
        return activity
    }

    /**
     * The cast throws if another fragment sits in the container, so use this only after open() has
     * waited for BloomsFragment.
     */
    private val HomeActivity.fragment get() = supportFragmentManager.findFragmentById(R.id.container) as BloomsFragment
    private val HomeActivity.recycler get() = findViewById<RecyclerView>(R.id.recycler)
    /** The labels of the missing-types rows, scrolled into view one by one. */
    private fun HomeActivity.missingLabels() = (0 until recycler.adapter!!.itemCount).mapNotNull { position ->
        recycler.scrollToPosition(position)
        // scrollToPosition only requests a layout. Idling the main looper lets RecyclerView bind
        // the row before its view holder is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // Rows with no R.id.button TextView give null and are dropped by mapNotNull, so only the
        // missing-type rows remain in the list.
        recycler.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(R.id.button)?.text?.toString()
    }

    @Test
    fun todaysBloomsAreListedWithTheMissingTypesAndAPickedDateShowsItsOwn() {
        val activity = open()
        // Waits for both of today's blooms before counting, since the missing rows depend on which
        // types are already listed.
        SettingsTestApp.idleUntil { activity.recycler.texts().containsAll(listOf("Breathe in.", "Walk a mile.")) }
        val missing = activity.missingLabels()
        // Today's two blooms leave three missing-type rows. After switching to tomorrow's single
        // bloom the count becomes four: one bloom fewer, one missing row more.
        assertEquals(3, missing.size)
        assertTrue(missing.all { it.isNotBlank() })
        assertTrue(activity.recycler.isShown)
        // missingLabels scrolled to the end, so the list is returned to its first row.
        activity.recycler.scrollToPosition(0)

        // The FAB opens the date picker; the user picks tomorrow (the picker reports UTC midnight).
        activity.getFab()!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The picker is looked up in the fragment's child manager under the tag
        // "DatePickerHelper".
        val picker = activity.fragment.childFragmentManager.findFragmentByTag("DatePickerHelper")
        assertTrue(picker is MaterialDatePicker<*>)
        // Takes tomorrow's year, month and day as seen in Zurich, so the chosen day does not
        // depend on the JVM's default zone.
        val local = Calendar.getInstance(TimeZone.getTimeZone("Europe/Zurich")).apply { time = tomorrow }
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            // clear() wipes the current hour, minute and millisecond first, so the calendar holds
            // exactly midnight UTC of day D for a Zurich day D.
            clear(); set(local[Calendar.YEAR], local[Calendar.MONTH], local[Calendar.DATE])
        }
        // Calls the picker's listener directly with the millis instead of clicking through the
        // dialog.
        activity.fragment.dateSelectionListener.onPositiveButtonClick(utc.timeInMillis)
        SettingsTestApp.idleUntil { activity.recycler.texts().contains("I am enough.") }
        // Once tomorrow is shown, today's quote must be gone: the list holds only the picked day's
        // blooms.
        assertFalse(activity.recycler.texts().contains("Breathe in."))
        SettingsTestApp.idleUntil { activity.missingLabels().size == 4 }
    }

    @Test
    fun aFailedFetchShowsTheErrorCardWhoseRetryFetchesAgain() {
        // Keeps the valid path so it can be restored before the retry.
        val data = System.getProperty(FirebaseFirestore.DATA_FILE_PROPERTY)
        // Appending ".missing" points at a file that does not exist, so the first fetch fails.
        System.setProperty(FirebaseFirestore.DATA_FILE_PROPERTY, "$data.missing")
        val activity = open()
        val error = activity.getString(R.string.error_empty_blooms)
        // Passes only once the status view is shown with the empty-blooms error text, not merely
        // once it exists.
        SettingsTestApp.idleUntil { activity.findViewById<TextView>(R.id.status)?.let { it.isShown && it.text == error } == true }
        assertFalse(activity.recycler.isShown)

        // The valid path is restored before Retry is clicked, so the second fetch can find the
        // data.
        System.setProperty(FirebaseFirestore.DATA_FILE_PROPERTY, data)
        activity.findViewById<View>(R.id.status_action).performClick()
        SettingsTestApp.idleUntil { activity.recycler.texts().contains("Breathe in.") }
        // After a successful retry the error card is hidden again.
        assertFalse(activity.findViewById<View>(R.id.status).isShown)
    }

    @Test
    fun theSaveIconSavesABloomAndTheCountedSaveEndsItsReviewRequestWithoutAStore() {
        // Takes the BloomDao from the same Koin container the app uses, so the rows inserted here
        // are the ones the screen counts.
        val dao = GlobalContext.get().get<BloomDao>()
        // 17 blooms saved before: the next save is the 18th, which asks for a review.
        io.submit { dao.insertAll((1..17).map { Bloom("s$it", "BOOK", content = "$it", dateToPublish = Date(0), isFavorite = true, dateAsFavorite = Date()) }) }.get()
        // the review is asked on every 42nd launch: this one
        GlobalContext.get().get<AppPreferences>().setIntPref(AppPreferences.PREF_COUNTER, 41)
        // The activity opens only after the counter and the 17 saved blooms are in place, so both
        // conditions hold on this launch.
        val activity = open()
        SettingsTestApp.idleUntil { activity.recycler.texts().contains("Breathe in.") }
        // Searches only the attached child views, which is why the test first waited for the quote
        // to be on screen.
        val row = (0 until activity.recycler.childCount).map { activity.recycler.getChildAt(it) }
            .first { it.texts().contains("Breathe in.") }
        row.findViewById<View>(R.id.action_save).performClick()
        // Each poll runs the DAO query on the io executor and blocks for it. The wait ends when
        // bloom q is stored as a favorite.
        SettingsTestApp.idleUntil { io.submit<Bloom?> { dao.getBloomsFromDate(today).firstOrNull { it.id == "q" } }.get()?.isFavorite == true }

        // The review request goes to Play Core's own manager; with no store on the device no
        // review flow is launched and the screen stays as it was.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        // Both the flag and the still-open, unchanged list confirm that the save went through
        // without leaving the screen.
        assertFalse(activity.fragment.reviewFlowLaunched)
        assertFalse(activity.isFinishing)
        assertTrue(activity.recycler.texts().contains("Breathe in."))
    }

    @Test
    fun aWidgetCardAsksTheLauncherToPinItWithAnImmutableCallback() {
        // The shadow reports pin-widget support, so the pin request path is taken instead of being
        // skipped.
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).setRequestPinAppWidgetSupported(true)
        val activity = open()
        activity.fragment.onNotificationClicked(10, 0)
        // Lets the pin request run on the main looper before the PendingIntent is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // The launcher gets the callback for the empty intent; immutable, so it cannot fill it in.
        assertNotNull(PendingIntent.getBroadcast(activity, 0, Intent(), PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE))
    }
}
