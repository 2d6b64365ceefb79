/*
 * Builds the backup screen's action list and runs the two jobs behind it. One job packs shared
 * preferences, the files directory and the database directory into one AES-encrypted zip in the
 * cache. The other restores app data from such a zip read from a stream. Both jobs find their
 * action by id inside the BackupActionSection held in items (1 = generate, 2 = restore), change
 * its flags, summary and progress in place, and republish the same list through actionsLiveData.
 * File work runs on Dispatchers.IO and progress updates are launched on the main dispatcher;
 * packZipFileForBackup sets the generate action in progress, and only finishBackup or failBackup
 * clear that flag here.
 */
package app.backup

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.notification2.NotificationData
import app.settings.prefs.AppPreferences
import app.util.DateUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.backup.BackupAction
import io.garremex.blooming.data.models.backup.BackupActionSection
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.EncryptionMethod
import net.lingala.zip4j.progress.ProgressMonitor

/**
 * preferencesController supplies the preferences store that holds the last backup time, plus the
 * premium check used in init.
 */
class BackupViewModel (
    val appContext: Application,
    private val preferencesController: AppPreferences
) : BaseViewModel(appContext) {

    /**
     * Holds a description string followed by one BackupActionSection; it is assigned once in init
     * and later only its actions are changed in place, so reposting the same list is how observers
     * see each change.
     */
    var items = emptyList<Any>()
    /**
     * Captured when the view model is created, not when a zip completes, so finishBackup stores
     * and shows this creation time.
     */
    val backupDate = Date()
    val actionsLiveData = MutableLiveData<List<Any>>()
    val premiumSnackbarEvents = MutableLiveData<Event<String>>()
    val backupEvents = MutableLiveData<Event<Date>>()
    val restoreEvents = MutableLiveData<Event<Unit>>()
    val notificationsLiveData = MutableLiveData<List<NotificationData>>()

    val dateFormat = appContext.getString(R.string.backup_date_format)
    /**
     * Copied from isPremium() once at construction and not refreshed afterwards.
     */
    var autoBackupEnabled = false

    init {
        // notification header
        notificationsLiveData.value = listOf(NotificationData(
                type = 13, title = appContext.getString(R.string.local_notification_backup_restore_title),
                content = appContext.getString(R.string.local_notification_backup_restore_content), buttonText = "", language = appContext.getString(R.string.language),
                displayUnlimited = true, isButtonDisplayed = false,
        ))

        // summary based on last backup
        val lastBackupDate = if (preferencesController.prefs.getLong("pref_last_backup", 0L) != 0L) {
            // The preference is read with 0 as its default, so a missing key and a stored 0 both
            // mean "never backed up" and give no summary.
            appContext.getString(
                    R.string.backup_last_date,
                    DateUtils.formatDate(
                            Date(preferencesController.prefs.getLong("pref_last_backup", 0L)),
                            dateFormat
                    )
            )
        } else {
            // A null summary leaves the generate action without a last-backup line.
            null
        }

        // actions
        items = listOf(
            appContext.getString(R.string.backup_zip_description),
            BackupActionSection(appContext.getString(R.string.backup_zip_label), listOf(
                    BackupAction(1, appContext.getString(R.string.backup_generate_zip), lastBackupDate),
                    BackupAction(2, appContext.getString(R.string.backup_restore_zip))
            ))
        )
        actionsLiveData.value = items

        autoBackupEnabled = preferencesController.isPremium()
    }

    companion object {

        /**
         * Archive name inside the cache directory; any earlier file with this name is deleted
         * before each pack.
         */
        private const val ZIP_FILE = "backup_blooming.zip"

        /**
         * The same password is used both to write and to open archives, so a zip made by
         * packZipFileForBackup can be opened by restoreFromInputStream.
         */
        private const val ZIP_PASSWORD = "ZIP_PASSWORD_PLACEHOLDER"

        /**
         * Adds a folder to the zip file and waits until the zip task is done; a task that ends
         * in error throws its exception as a ZipException.
         */
        @Throws(ZipException::class)
        private fun addFolderToZip(
                viewModel: BackupViewModel,
                zipFile: ZipFile,
                folderToAdd: File?,
                parameters: ZipParameters) {
            // The four checks run in this order and throw before zip4j is called, so a missing,
            // non-directory or unreadable folder surfaces as the same exception type as a failed
            // zip task.
            if (folderToAdd == null) {
                throw ZipException("input path is null, cannot add folder to zip file")
            }
            if (!folderToAdd.exists()) {
                throw ZipException("folder does not exist")
            }
            if (!folderToAdd.isDirectory) {
                throw ZipException("input folder is not a directory")
            }
            if (!folderToAdd.canRead()) {
                throw ZipException("cannot read input folder")
            }
            // Because the zip is set to run in its own thread, addFolder returns at once and the
            // work continues in the background.
            zipFile.addFolder(folderToAdd, parameters)

            // the zip runs in its own thread, wait for it
            while (true) {
                // Polls every 100 ms until the monitor is READY again, blocking the calling
                // thread, which is an IO dispatcher thread when called from packZipFileForBackup.
                val progressMonitor = zipFile.progressMonitor
                if (progressMonitor.state == ProgressMonitor.State.READY) {
                    break
                }
                Thread.sleep(100)
            }

            val progressMonitor = zipFile.progressMonitor
            val result = progressMonitor.result
            // The exception is wrapped with the monitor's exception as its cause, so the original
            // failure is kept.
            if (result == ProgressMonitor.Result.ERROR) {
                throw ZipException(progressMonitor.exception.message, progressMonitor.exception)
            }
        }

        private fun updateZipProgress(viewModel: BackupViewModel, value : Int) {
            // Launched on the main dispatcher so the action change and the setValue call happen on
            // the main thread; the caller does not wait for it.
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                // First picks the section that contains action 1, then the action itself; if none
                // exists, the summary is skipped but the list is still reposted.
                val zipAction = viewModel.items.filterIsInstance<BackupActionSection>().find {
                    it.actions.any {
                        it.id == 1
                    }
                }?.actions?.find {
                    it.id == 1
                }
                if (zipAction != null) {
                    // For example, value 66 gives the summary "66/100".
                    zipAction.summary = "$value/100"
                    zipAction.currentProgress = value
                }
                viewModel.actionsLiveData.value = viewModel.items
            }
        }
    }

    /**
     * Updates the progress shown on the restore action
     */
    fun updateRestoreProgress(value: Int) {
        // Same lookup and main-thread launch as the zip progress update, applied to action 2.
        viewModelScope.launch(Dispatchers.Main) {
            val restoreZipAction = items.filterIsInstance<BackupActionSection>().find {
                it.actions.any {
                    it.id == 2
                }
            }?.actions?.find {
                it.id == 2
            }
            if (restoreZipAction != null) {
                restoreZipAction.summary = "$value/100"
                restoreZipAction.currentProgress = value
            }
            actionsLiveData.value = items
        }

    }

    fun finishBackup() {
        // Update last backup date
        preferencesController.prefs.edit().putLong("pref_last_backup", backupDate.time).apply()

        val zipAction = items.filterIsInstance<BackupActionSection>().find {
            it.actions.any {
                it.id == 1
            }
        }?.actions?.find {
            it.id == 1
        }
        if (zipAction != null) {
            zipAction.isInProgress = false
            // Replaces the last "100/100" progress text with the formatted backup date.
            zipAction.summary = appContext.getString(R.string.backup_last_date, DateUtils.formatDate(backupDate, dateFormat))
        }
        actionsLiveData.value = items
        postMessage(appContext.getString(R.string.backup_zip_file_generated))
    }

    /**
     * Ends a backup whose archive could not be made: the action leaves its progress state and the
     * error is shown instead of the generated message.
     */
    fun failBackup(exception: ZipException) {
        // Clearing the summary removes the progress text, and no earlier backup date is shown
        // either.
        items.filterIsInstance<BackupActionSection>().find {
            it.actions.any {
                it.id == 1
            }
        }?.actions?.find {
            it.id == 1
        }?.apply {
            isInProgress = false
            summary = null
        }
        actionsLiveData.value = items
        postMessage(appContext.getString(R.string.backup_zip_error))
        // The exception is recorded after the UI has been reset and the error message posted.
        FirebaseCrashlytics.getInstance().recordException(exception)
    }

    /**
     * Package files to a zip using password to protect it.
     *
     * @return File Zip file
     *
     * @throws ZipException if a folder cannot be packed
     */
    suspend fun packZipFileForBackup() : File {
        // These steps run on the calling thread before the switch to IO; LiveData setValue must
        // run on the main thread, so this method has to be called from it.
        items.filterIsInstance<BackupActionSection>().find {
            it.actions.any {
                it.id == 1
            }
        }?.actions?.find {
            it.id == 1
        }?.let {
            it.isInProgress = true
        }
        actionsLiveData.value = items

        return withContext(Dispatchers.IO) {
            val dbPath = appContext.getDatabasePath("blooming.db")
            // The whole directory that holds the database file is zipped, not only the database
            // file.
            val toBeBackupDir = dbPath.parentFile

            val zipFile = File(appContext.cacheDir, ZIP_FILE)
            // Removing the old archive keeps zip4j from adding entries to a previous backup.
            if (zipFile.exists()) {
                zipFile.delete()
            }
            // shared_prefs is a sibling of filesDir under the app data directory; if filesDir has
            // no parent, nothing is zipped and the returned File does not exist.
            val sharedPrefsPath = appContext.filesDir.parentFile?.let { "${it.absolutePath}/shared_prefs" }

            sharedPrefsPath?.let {
                val zipParameters = ZipParameters()
                zipParameters.isEncryptFiles = true
                zipParameters.encryptionMethod = EncryptionMethod.AES
                val zip = ZipFile(zipFile, ZIP_PASSWORD.toCharArray())

                zip.isRunInThread = true

                // Progress moves in fixed steps of 0, 33, 66 and 100 around the three folders, not
                // by bytes written.
                updateZipProgress(this@BackupViewModel, 0)
                // Folders are added in the order preferences, files, databases; any ZipException
                // leaves withContext and reaches the caller with the action still in progress.
                addFolderToZip(this@BackupViewModel, zip, File(it), zipParameters)
                updateZipProgress(this@BackupViewModel, 33)
                addFolderToZip(this@BackupViewModel, zip, appContext.filesDir, zipParameters)
                updateZipProgress(this@BackupViewModel, 66)
                addFolderToZip(this@BackupViewModel, zip, toBeBackupDir, zipParameters)
                updateZipProgress(this@BackupViewModel, 100)
            }
            zipFile
        }
    }

    /**
     * Manages zip file extraction and moving it to proper place to restore it.
     *
     * @param inputStream stream of the backup zip file, closed once copied
     *
     * @return Boolean true if the extracted files were copied back
     */
    suspend fun restoreFromInputStream(inputStream: InputStream) : Boolean {
        items.filterIsInstance<BackupActionSection>().find {
            it.actions.any {
                it.id == 2
            }
        }?.actions?.find {
            it.id == 2
        }?.let {
            it.isInProgress = true
        }
        actionsLiveData.value = items

        updateRestoreProgress(0)

        // result stays false unless the copy step is reached.
        return withContext(Dispatchers.IO) {
            var result = false

            var toBeRestored: File? = null
            var toBeRestoredDir: File? = null

            try {

                val dbPath = appContext.getDatabasePath("blooming.db")
                val toBeOverwrittenDir = dbPath.parentFile
                val toBeOverwrittenFilesDir = appContext.filesDir
                // requireNotNull throws IllegalArgumentException, which the ZipException catch
                // does not handle; the finally block still runs.
                val appDataDir = requireNotNull(toBeOverwrittenFilesDir.parentFile)
                updateRestoreProgress(5)

                toBeRestored = File("${appDataDir.absolutePath}/toBeRestored.zip")
                // use closes both streams even if copying fails.
                inputStream.use { input ->
                    FileOutputStream(toBeRestored).use { output ->
                        input.copyTo(output)
                    }
                }

                toBeRestoredDir = File("${appDataDir.absolutePath}/toBeRestoredDir")
                toBeRestoredDir.mkdir()
                val zip = ZipFile(toBeRestored.absolutePath, ZIP_PASSWORD.toCharArray())
                val restoreDirPath = toBeRestoredDir.canonicalPath
                // Each entry must resolve to the restore directory or a path under it, for example
                // "../shared_prefs/a.xml" resolves outside and throws before anything is extracted
                // or deleted; adding the separator stops a sibling such as "toBeRestoredDirX" from
                // passing startsWith.
                zip.fileHeaders.forEach { header ->
                    val entryPath = File(toBeRestoredDir, header.fileName).canonicalPath
                    if (entryPath != restoreDirPath && !entryPath.startsWith(restoreDirPath + File.separator)) {
                        throw ZipException("zip entry is outside of the target directory: ${header.fileName}")
                    }
                }
                // Extraction happens before any existing data is deleted, so a failing extraction
                // leaves current data untouched.
                zip.extractAll(toBeRestoredDir.absolutePath)
                updateRestoreProgress(10)

                // Deleting old shared prefs directory
                File("${appDataDir.absolutePath}/shared_prefs").deleteRecursively()
                updateRestoreProgress(15)

                // Deleting old directories
                toBeOverwrittenDir?.listFiles()?.forEach {
                    it.deleteRecursively()
                }
                appContext.filesDir.listFiles()?.forEach {
                    it.deleteRecursively()
                }
                updateRestoreProgress(20)

                if (toBeRestoredDir.exists()) {
                    // Each top-level extracted item is copied to the entry with the same name
                    // under the app data directory; with three items, progress reports 33, 66 and
                    // 100.
                    toBeRestoredDir.listFiles()?.let {zipFiles ->
                        zipFiles.forEachIndexed { index, fileToBeCopied ->
                            updateRestoreProgress(((index + 1) * 100) / zipFiles.size)
                            val dest = File("${appDataDir.absolutePath}/${fileToBeCopied.name}")
                            if (!dest.exists()) {
                                dest.mkdir()
                            }
                            // With overwrite false, copyRecursively fails on any file that already
                            // exists at the destination, which is why the old contents are cleared
                            // first.
                            fileToBeCopied.copyRecursively(dest, false)
                        }
                    }
                    // Set once the extraction directory exists, even if listFiles returned null
                    // and nothing was copied.
                    result = true
                }
            } catch (exception: ZipException) {
                // The UI reset switches to the main dispatcher because this block runs on IO and
                // setValue needs the main thread.
                withContext(Dispatchers.Main) {
                    items.filterIsInstance<BackupActionSection>().find {
                        it.actions.any {
                            it.id == 2
                        }
                    }?.actions?.find {
                        it.id == 2
                    }?.apply {
                        isInProgress = false
                        summary = null
                    }
                    actionsLiveData.value = items
                    postMessage(appContext.getString(R.string.backup_zip_restore_error))
                }
                FirebaseCrashlytics.getInstance().recordException(exception)
            } finally {
                // Runs on success, on ZipException and on any other exception, so the temporary
                // zip and the extraction directory are not left behind.
                toBeRestoredDir?.let {
                    if (it.exists()) {
                        it.deleteRecursively()
                    }
                }
                toBeRestored?.let {
                    if (it.exists()) {
                        it.delete()
                    }
                }
            }
            result
        }
    }
}
