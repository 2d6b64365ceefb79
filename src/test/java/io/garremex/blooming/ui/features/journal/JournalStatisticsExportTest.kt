/*
 * Runs JournalStatisticsActivity and JournalExportActivity under Robolectric with two journal
 * entries in the app's Room database. entries() writes them before each screen opens. open()
 * starts any AppCompatActivity with a plain intent. The statistics test checks the totals and the
 * premium card for a free user. The export test generates a CSV, opens and shares it, shares a PDF
 * left by an earlier export, and checks that PDF images are premium-only.
 */
package io.garremex.blooming.ui.features.journal

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.data.local.JournalLocalDataSource
import app.settings.SettingsTestApp.idleUntil
import app.settings.SettingsTestApp.texts
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalEntry
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import io.garremex.blooming.ui.features.journal.export.JournalExportActivity
import io.garremex.blooming.ui.features.journal.statistics.JournalStatisticsActivity
import io.garremex.blooming.ui.features.premium.PremiumActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.Date
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1500dp")
class JournalStatisticsExportTest {

    private val koin get() = GlobalContext.get()
    /**
     * Getter, so each use reads the current test application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Closes the database after each test so it does not stay open across tests.
     */
    @After
    fun closeDatabase() = koin.get<BloomingDatabase>().close()

    /**
     * Blocks on get() so both entries are stored before any screen opens.
     */
    private fun entries() = Executors.newSingleThreadExecutor().submit {
        val dao = koin.get<JournalLocalDataSource>().dao
        dao.upsert(JournalEntry(0, 1, "Morning", "Three good things", Date()))
        dao.upsert(JournalEntry(0, 2, "Evening", "Two more", Date()))
    }.get()

    /**
     * Generic over the activity class, so both screens share one launch path.
     */
    private fun <A : AppCompatActivity> open(type: Class<A>): A =
        Robolectric.buildActivity(type, Intent(app, type)).setup().get()

    @Test
    fun statisticsListTheTotalsAndOfferPremiumToFreeUsers() {
        entries()
        val activity = open(JournalStatisticsActivity::class.java)
        // Waits for the total-entries label, which appears once the statistics have loaded.
        idleUntil { activity.window.decorView.texts().contains(app.getString(R.string.journal_statistics_total_entries)) }
        val texts = activity.window.decorView.texts()
        // "2" is the entry total, matching the two rows written by entries().
        assertTrue(texts.containsAll(listOf(app.getString(R.string.journal_statistics_section_title_general), "2")))
        assertTrue(texts.contains(app.getString(R.string.local_notification_journal_statistics_premium_title)))
        // The premium button belongs to the premium card shown to free users and leads to
        // PremiumActivity.
        activity.window.decorView.findViewWithText(app.getString(R.string.local_notification_premium_button)).performClick()
        idleUntil { true }
        assertEquals(PremiumActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    private fun View.findViewWithText(text: String): View {
        val found = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT matches text contained in a view, ignoring case.
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        // Only shown views count. first() throws if none of the matches is visible.
        return found.first { it.isShown }
    }

    @Test
    fun exportGeneratesACsvThenOpensAndSharesItAndPdfImagesArePremium() {
        entries()
        // An existing PDF in journal/export that the export screen lists as an earlier export.
        // Only its name and a PDF header are written.
        File(app.filesDir, "journal/export").apply { mkdirs() }.resolve("Blooming_Journal_2024-01-02_03-04-05.pdf").writeText("%PDF-1.4")
        val activity = open(JournalExportActivity::class.java)
        val rows = activity.findViewById<RecyclerView>(R.id.recycler)
        // Three rows are expected. The test uses row 0 for PDF and row 1 for CSV.
        idleUntil { rows.childCount == 3 }
        val csvRow = rows.getChildAt(1)
        csvRow.findViewById<View>(R.id.generate).performClick()
        // A lambda, so each poll lists the directory again and sees the CSV once it is written.
        val csv = { File(app.filesDir, "journal/export").listFiles()?.firstOrNull { it.name.endsWith(".csv") } }
        // Waits for both the file content and the enabled Open button, since the button is what
        // the next steps use.
        idleUntil { csv()?.readText()?.contains("Three good things") == true && csvRow.findViewById<View>(R.id.open).isEnabled }

        csvRow.findViewById<View>(R.id.open).performClick()
        idleUntil { true }
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("text/*", open.type)
        csvRow.findViewById<View>(R.id.share).performClick()
        idleUntil { true }
        // Sharing goes through a chooser, and the ACTION_SEND intent sits in EXTRA_INTENT.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // A PDF found from an earlier export is shared as a PDF
        rows.getChildAt(0).findViewById<View>(R.id.share).performClick()
        idleUntil { true }
        // The earlier PDF is shared with type "application/pdf".
        assertEquals("application/pdf", shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)

        // Images in the PDF are premium: a free user gets the snackbar to the premium screen
        rows.getChildAt(0).findViewById<CheckBox>(R.id.images_checkbox).performClick()
        idleUntil { activity.findViewById<View>(com.google.android.material.R.id.snackbar_action) != null }
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        assertEquals(PremiumActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
