/*
 * Robolectric test of a backup round trip through BackupViewModel. It writes a journal entry, an
 * image and a preference, packs them into an encrypted zip, wipes them to mimic a fresh install,
 * restores from the copy, and then checks that a stream that is not a zip is refused. Database
 * calls go through a single-thread executor off the main looper. Coroutine results are awaited by
 * idling the main looper.
 */
package app.backup

import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import app.settings.SettingsTestApp
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalEntry
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import net.lingala.zip4j.ZipFile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.util.Date
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class BackupViewModelTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Room calls run here and are waited on with get, keeping them off the main thread.
     */
    private val io = Executors.newSingleThreadExecutor()

    @After
    fun tearDown() = SettingsTestApp.closeDatabase()

    /**
     * viewModelScope runs on the main dispatcher, which advances only while the looper is idled.
     * idleUntil idles until the job completes, and getCompleted then returns the value or rethrows
     * the job's exception.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun <T> Deferred<T>.awaitOnMain(): T {
        SettingsTestApp.idleUntil { isCompleted }
        return getCompleted()
    }

    private fun countEntries(): Int {
        // A separate instance, closed in finally, so the count reads what is on disk after a wipe
        // or restore.
        val db = BloomingDatabase.buildDatabase(app)
        try {
            return io.submit<Int> { db.journalEntryDao().countEntries() }.get()
        } finally {
            db.close()
        }
    }

    @Test
    fun backupRestoresIntoAFreshInstallAndRefusesOtherFiles() {
        // a journal with one entry and one image, and a setting
        val db = BloomingDatabase.buildDatabase(app)
        io.submit { db.journalEntryDao().upsert(JournalEntry(0, 1, "title", "content", Date())) }.get()
        db.close()
        val image = File(app.filesDir, "journal/images/1.jpg").apply { parentFile?.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // commit writes synchronously, so the preference is on disk before the zip is packed.
        prefs.edit().putString("marker", "before").commit()

        val viewModel: BackupViewModel = GlobalContext.get().get()
        val zip = viewModel.viewModelScope.async { viewModel.packZipFileForBackup() }.awaitOnMain()
        // the document the user picked
        val picked = File.createTempFile("blooming_", ".zip").apply { delete(); zip.copyTo(this) }
        viewModel.finishBackup()
        assertTrue(ZipFile(picked).isEncrypted)
        val names = ZipFile(picked).fileHeaders.map { it.fileName }
        assertTrue(names.any { it.endsWith("journal/images/1.jpg") })
        assertTrue(names.any { it.endsWith("databases/blooming.db") })
        assertTrue(names.any { it.startsWith("shared_prefs/") })
        assertTrue(prefs.getLong("pref_last_backup", 0L) > 0L)

        // a fresh install: no files, no database, no settings
        image.parentFile!!.parentFile!!.deleteRecursively()
        app.getDatabasePath("blooming.db").parentFile!!.listFiles()!!.forEach { it.delete() }
        prefs.edit().clear().commit()
        // Zero confirms the wipe before the restore.
        assertEquals(0, countEntries())

        val restored = viewModel.viewModelScope.async { viewModel.restoreFromInputStream(FileInputStream(picked)) }.awaitOnMain()
        assertTrue(restored)
        assertTrue(image.readBytes().contentEquals(byteArrayOf(1, 2, 3)))
        assertEquals(1, countEntries())
        // Read from disk, since the in-memory preferences were cleared above.
        val prefsFile = File(app.filesDir.parentFile, "shared_prefs/${app.packageName}_preferences.xml")
        assertTrue(prefsFile.readText().contains("before"))

        // a file that is not a backup is refused with a message, and nothing restarts
        val refused = viewModel.viewModelScope.async {
            viewModel.restoreFromInputStream(ByteArrayInputStream("not a zip".toByteArray()))
        }.awaitOnMain()
        assertFalse(refused)
        // getContentIfNotHandled returns the message on this first read only.
        assertEquals(app.getString(R.string.backup_zip_restore_error), viewModel.messageEvent.value?.getContentIfNotHandled())
        // The refused restore deleted nothing already in place.
        assertTrue(image.exists())
    }
}
