/*
 * Drives BackupActivity through its visible rows. open waits until the restore title shows.
 * clickRow finds a row by its label and clicks the label's parent. Results from the document
 * pickers and the premium screen are fed back with receiveResult. A backup is judged by the picked
 * file and by pref_last_backup. Restore is judged by whether a dialog, a premium snackbar or a
 * picker appears, which depends on the premium flag. After each test, tearDown closes the database
 * and stops Koin.
 */
package io.garremex.blooming.ui.features.backup

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import app.backup.BackupFragment
import app.settings.SettingsTestApp
import app.settings.prefs.AppPreferences
import com.google.android.material.snackbar.Snackbar
import io.garremex.blooming.R
import io.garremex.blooming.ui.features.premium.PremiumActivity
import net.lingala.zip4j.ZipFile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class BackupActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = SettingsTestApp.closeDatabase()

    /**
     * Searches depth-first for the first TextView whose text equals the given text, whether shown
     * or not, and returns null if there is none.
     */
    private fun find(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Waits for the label, clicks its parent row rather than the text itself, and idles once more
     * so the work the click posted runs.
     */
    private fun BackupActivity.clickRow(label: String) {
        SettingsTestApp.idleUntil { find(window.decorView, label) != null }
        (find(window.decorView, label)!!.parent as View).performClick()
        SettingsTestApp.idleUntil { true }
    }

    /**
     * setup() creates and resumes the activity. The wait ends once the restore title is on screen,
     * which the tests take as the rows being built.
     */
    private fun open() = Robolectric.buildActivity(BackupActivity::class.java).setup().get().also {
        SettingsTestApp.idleUntil { find(it.window.decorView, app.getString(R.string.local_notification_backup_restore_title)) != null }
    }

    @Test
    fun backupIsWrittenWhereTheUserPicks() {
        // A one-byte journal image that the zip must then contain.
        File(app.filesDir, "journal/images/1.jpg").apply { parentFile?.mkdirs(); writeBytes(byteArrayOf(1)) }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("marker", "x").commit()
        val activity = open()
        activity.clickRow(app.getString(R.string.backup_generate_zip))
        // Generating a backup first asks where to save through ACTION_CREATE_DOCUMENT. The
        // suggested name is blooming_ plus digits and underscores, then .zip.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
        assertTrue(request.intent.getStringExtra(Intent.EXTRA_TITLE)!!.matches(Regex("blooming_[0-9_]+\\.zip")))

        val picked = File(app.cacheDir.parentFile, "picked/backup.zip").apply { parentFile?.mkdirs() }
        // Answers with a file Uri inside the app's data folder, so the backup is written to that
        // file.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // The backup runs off the main thread, and a non-zero pref_last_backup marks that it has
        // finished.
        SettingsTestApp.idleUntil { PreferenceManager.getDefaultSharedPreferences(app).getLong("pref_last_backup", 0L) != 0L }
        // The entry is matched by suffix, since its path inside the zip may carry a prefix.
        assertTrue(ZipFile(picked).fileHeaders.any { it.fileName.endsWith("journal/images/1.jpg") })
        // The archive must be written encrypted.
        assertTrue(ZipFile(picked).isEncrypted)
    }

    @Test
    fun aFileThatCannotBeReadEndsTheBackupWithAnError() {
        // a journal image left as a link to a file that is gone
        File(app.filesDir, "journal/images").mkdirs()
        Files.createSymbolicLink(File(app.filesDir, "journal/images/1.jpg").toPath(), File(app.cacheDir, "gone.jpg").toPath())
        val activity = open()
        activity.clickRow(app.getString(R.string.backup_generate_zip))
        val request = shadowOf(activity).nextStartedActivityForResult
        val picked = File(app.cacheDir.parentFile, "picked/backup.zip").apply { parentFile?.mkdirs() }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // The image link points at a file that was never created, so reading it fails and the
        // backup must end with the backup_zip_error toast.
        SettingsTestApp.idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.backup_zip_error) }
        // On that error pref_last_backup stays at its default of 0.
        assertEquals(0L, PreferenceManager.getDefaultSharedPreferences(app).getLong("pref_last_backup", 0L))
    }

    @Test
    fun unpaidRestoreLeadsToThePremiumScreen() {
        val activity = open()
        activity.clickRow(app.getString(R.string.backup_restore_zip))
        // Without premium no warning dialog appears; a snackbar is shown instead.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        val snackbarText = find(activity.window.decorView, app.getString(R.string.backup_restore_premium_snackbar))
        assertNotNull(snackbarText)
        // the snackbar's action opens the premium screen for a result
        val action = find(activity.window.decorView, app.getString(R.string.premium_snackbar_action))!!
        action.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PremiumActivity::class.java.name, request.intent.component?.className)

        // a purchase there (RESULT_OK) unlocks restore: the restart warning, then the file picker
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        activity.clickRow(app.getString(R.string.backup_restore_zip))
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Accepting the warning with the positive button is what starts the ACTION_OPEN_DOCUMENT
        // picker.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        SettingsTestApp.idleUntil { true }
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun premiumUserGoesStraightToRestore() {
        // premium set by test code only
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(AppPreferences.PREF_PREMIUM, true).commit()
        val activity = open()
        activity.clickRow(app.getString(R.string.backup_restore_zip))
        // With the flag set, the warning dialog comes at once and BackupFragment stays in place,
        // with no detour to the premium screen.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is BackupFragment)
    }
}
