/*
 * Checks JournalExportViewModel's CSV and TXT generation, CSV quote escaping, how the export rows
 * read existing files, and the failure path of PDF generation. Suspending generators run on one
 * worker thread while the test thread idles the main looper, so main-thread work inside them
 * completes. The database is closed after each test.
 */
package app.journal.export

import android.os.Looper
import io.garremex.blooming.data.models.journal.JournalEntry
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import io.garremex.blooming.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Date
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class JournalExportViewModelTest {

    private val koin get() = GlobalContext.get()
    private val io = Executors.newSingleThreadExecutor()

    private fun run(block: suspend () -> Unit) {
        // Blocking the test thread, which owns the main looper, would stall any step that needs
        // Main. The block runs on the worker instead, and this thread drains the looper until it
        // finishes.
        val job = io.submit { runBlocking { block() } }
        while (!job.isDone) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        // get() rethrows any failure from the block.
        job.get()
    }

    @After
    fun closeDatabase() = koin.get<BloomingDatabase>().close()

    @Test
    fun generatesCsvAndTxtAndFindsThemAgain() {
        val vm = koin.get<JournalExportViewModel>()
        io.submit {
            vm.repository.journalLocalDataSource.dao.upsert(JournalEntry(0, 1, "Grateful", "For friends, and tea", Date()))
        }.get()

        run { vm.generateJournalCSVFile() }
        run { vm.generateJournalTXTFile() }
        // PDF: Robolectric has no native PdfDocument ("document is closed!"), so it is not run here.

        val files = File(vm.appContext.filesDir, "journal/export").listFiles()!!.associateBy { it.extension }
        val csv = files.getValue("csv").readLines()
        // The CSV starts with a fixed header. The row checks only the quoted title and content at
        // its end, since the date in front varies.
        assertEquals("Date,Title,Content", csv[0])
        assertTrue(csv[1].endsWith(",\"Grateful\",\"For friends, and tea\""))
        assertTrue(files.getValue("txt").readText().contains("Title: Grateful"))
        // Row type 1 is the PDF row, touched by generateJournalPDFFile. It is left out here
        // because no PDF was made.
        assertTrue(vm.exportFiles.value!!.filter { it.type != 1 }.all { it.openEnabled && it.shareEnabled })

        // A new screen finds the last files and offers to open them.
        val again = koin.get<JournalExportViewModel>()
        // A fresh view model builds its rows from the files on disk. A date ending in "-" would
        // mean no date was read from a file name.
        assertTrue(again.exportFiles.value!!.filter { it.type != 1 }.all { it.openEnabled && !it.date.endsWith("-") })
    }

    @Test
    fun csvDoublesTheQuotesInsideAField() {
        val vm = koin.get<JournalExportViewModel>()
        io.submit {
            vm.repository.journalLocalDataSource.dao.upsert(JournalEntry(0, 1, "Say \"hi\"", "She said \"yes\", then left", Date()))
        }.get()
        run { vm.generateJournalCSVFile() }
        val csv = vm.csvFile!!.readLines()
        // Each inner quote is doubled inside a quoted field, so Say "hi" is written as "Say
        // ""hi""".
        assertTrue(csv[1].endsWith(",\"Say \"\"hi\"\"\",\"She said \"\"yes\"\", then left\""))
    }

    @Test
    fun aFileNameOutsideTheDateFormatShowsNoDate() {
        // A file named outside the expected date pattern is written before the view model exists,
        // so it is found when the rows are first built.
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "journal/export").apply { mkdirs() }
        File(dir, "notes.csv").writeText("Date,Title,Content\n")
        val vm = koin.get<JournalExportViewModel>()
        assertEquals(vm.appContext.getString(R.string.journal_export_last_date, "-"), vm.exportFiles.value!!.first { it.type == 2 }.date)
    }

    @Test
    fun aFailedPdfResetsItsRowAndSaysSo() {
        val vm = koin.get<JournalExportViewModel>()
        // The PDF row is forced into the in-progress state first, so the assertions show that the
        // failure resets both flags.
        vm.exportFileList.first { it.type == 1 }.apply { inProgress = true; generateEnabled = false }
        // Robolectric has no native PdfDocument, so the generation fails here.
        run { vm.generateJournalPDFFile() }
        val pdf = vm.exportFiles.value!!.first { it.type == 1 }
        assertFalse(pdf.inProgress)
        assertTrue(pdf.generateEnabled)
        // getContentIfNotHandled hands the message out once. This call reads the error text.
        assertEquals(vm.appContext.getString(R.string.journal_export_error), vm.messageEvent.value!!.getContentIfNotHandled())
    }
}
