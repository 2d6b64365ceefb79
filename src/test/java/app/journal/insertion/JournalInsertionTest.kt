/*
 * Drives JournalInsertionActivity through Robolectric. It covers publishing an entry for a topic,
 * keeping a draft when the user leaves with back or the toolbar arrow, publishing with an attached
 * image, and storing the picked day correctly in a zone west of UTC. open builds the activity for
 * a topic id. Database reads go through one worker thread, and the database is closed after each
 * test.
 */
package app.journal.insertion

import app.settings.SettingsTestApp.idleUntil
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import app.data.local.JournalLocalDataSource
import app.settings.prefs.AppPreferences
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.getJournalTopicById
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import io.garremex.blooming.ui.features.journal.insertion.JournalInsertionActivity
import io.garremex.blooming.ui.features.premium.PremiumActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import com.google.android.material.datepicker.MaterialDatePicker
import io.garremex.blooming.data.models.journal.JournalImage
import java.io.File
import java.util.Date
import java.util.TimeZone
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class JournalInsertionTest {

    private val koin get() = GlobalContext.get()
    private val io = Executors.newSingleThreadExecutor()
    /**
     * Blocking helper: runs a DAO call on the worker and returns its result or rethrows its
     * failure.
     */
    private fun <T> onIo(block: () -> T): T = io.submit(block).get()

    /**
     * The topic object for topicId travels in the "extra.journalTopic" extra. setup() brings the
     * activity to the resumed state.
     */
    private fun open(topicId: Int) = Robolectric.buildActivity(
        JournalInsertionActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), JournalInsertionActivity::class.java)
            .putExtra("extra.journalTopic", getJournalTopicById(topicId, RuntimeEnvironment.getApplication()))
    ).setup()

    @After
    fun closeDatabase() = koin.get<BloomingDatabase>().close()

    @Test
    fun publishesAnEntryOfTheChosenTopic() {
        val controller = open(2)
        val activity = controller.get()
        val publish = activity.findViewById<Button>(R.id.publish)
        assertEquals(activity.getString(R.string.journal_insertion_memory_title), activity.findViewById<TextView>(R.id.title).text.toString())
        // With empty content the publish button starts disabled.
        assertTrue(!publish.isEnabled)
        // Changing the date is premium: the snackbar's action opens the premium screen
        activity.findViewById<android.view.View>(R.id.change_date).performClick()
        idleUntil { activity.findViewById<android.view.View>(com.google.android.material.R.id.snackbar_action) != null }
        activity.findViewById<android.view.View>(com.google.android.material.R.id.snackbar_action).performClick()
        assertEquals(PremiumActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The content is set with spaces around it. The stored content has them trimmed, and the
        // text alone enables publishing.
        activity.findViewById<EditText>(R.id.content).setText("  A walk by the lake  ")
        assertTrue(publish.isEnabled)
        publish.performClick()

        val dao = koin.get<JournalLocalDataSource>().dao
        // The activity finishes with RESULT_OK once the entry is saved.
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val entries = onIo { dao.getEntriesForExport() }
        assertEquals(1, entries.size)
        assertEquals("A walk by the lake", entries[0].content)
        // The per-topic counts must show one entry for topic 2.
        assertEquals(1, onIo { dao.getTopicCounts() }.first { it.topicId == 2 }.total)
    }

    @Test
    fun leavingWithTextKeepsADraftThatComesBack() {
        val first = open(3).get()
        first.findViewById<EditText>(R.id.content).setText("Unfinished thought")
        // Back with unsaved text opens a dialog instead of finishing. Its positive button keeps
        // the draft and closes the screen.
        first.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(first.isFinishing)
        // Drafts are kept in a map keyed by topic id, here 3.
        assertTrue(koin.get<AppPreferences>().getJournalDraftMap()[3] != null)

        // A new screen for the same topic restores the saved text.
        val second = open(3).get()
        assertEquals("Unfinished thought", second.findViewById<EditText>(R.id.content).text.toString())
    }

    @Test
    fun anImageWithAOneLetterNameIsPublished() {
        val activity = open(2).get()
        val image = File(activity.cacheDir, "a.png")
        // A 4×4 PNG written at quality 100 is a small, readable image under a one-letter name.
        image.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as JournalInsertionFragment
        // The image is added straight to the view model's pending list as a file URI, with id 0
        // and entry id 0.
        fragment.viewModel.imagesToInsert.add(JournalImage(0, 0, Uri.fromFile(image).toString(), Date()))
        activity.findViewById<EditText>(R.id.content).setText("With a picture")
        activity.findViewById<Button>(R.id.publish).performClick()
        idleUntil { activity.isFinishing }
        assertEquals(1, onIo { koin.get<JournalLocalDataSource>().dao.countEntries() })
    }

    @Test
    fun theToolbarArrowOffersToKeepTheDraft() {
        val activity = open(3).get()
        activity.findViewById<EditText>(R.id.content).setText("Unfinished thought")
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // With text present, the arrow opens the keep-draft dialog and leaves the activity
        // running.
        assertTrue(!activity.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
    }

    @Test
    fun theDayPickedWestOfUtcIsTheDayStored() {
        val zone = TimeZone.getDefault()
        // New York is behind UTC, so midnight UTC of the picked day falls at 19:00 or 20:00 local
        // time on the evening before. Read as local time, it would give the previous day.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            // Premium makes change-date open the date picker instead of the premium snackbar.
            koin.get<AppPreferences>().putBooleanPref(AppPreferences.PREF_PREMIUM, true, true)
            val activity = open(2).get()
            activity.findViewById<View>(R.id.change_date).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as JournalInsertionFragment
            val picker = fragment.childFragmentManager.findFragmentByTag("DatePickerHelper") as MaterialDatePicker<*>
            // The picker hands over the picked day as its midnight in UTC
            val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            // The picker's selection is formatted in UTC to get the calendar day the user picked.
            val picked = day.apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(picker.selection as Long))
            picker.requireView().findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The stored date, formatted in the local zone, must name that same day.
            assertEquals(picked, day.apply { timeZone = TimeZone.getDefault() }.format(fragment.viewModel.publishedDate))
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone)
        }
    }
}
