/*
 * Backs up and restores the app's data through the system document pickers. Taps on list items
 * arrive in accept, which posts one-shot events to the view model. Observers here turn those
 * events into a create-document picker, a restore confirmation dialog or a premium snackbar. A
 * backup streams a zip archive built by the view model into the document the user created and then
 * deletes the temporary archive. A restore hands the chosen document to the view model and
 * restarts the process on success, and it is reachable only while the view model's
 * autoBackupEnabled flag is true.
 */
package app.backup

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import c.a.a.analytics.AnalyticsLogger
import app.backup.adapter.BackupItemAdapter
import app.base.BaseFragment
import app.base.ValueConsumer
import app.notification.ui.LocalNotificationBuilder
import app.project.library.localnotifications.listener.LocalNotificationListener
import app.util.formatDate
import com.google.android.material.snackbar.Snackbar
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.backup.BackupAction
import io.garremex.blooming.ui.features.premium.PremiumActivity
import io.garremex.library.localnotifications.ListView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.lingala.zip4j.exception.ZipException
import org.koin.android.ext.android.inject
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Date
import kotlin.system.exitProcess

class BackupFragment() : BaseFragment<BackupViewModel>(), ValueConsumer<BackupAction>,
    LocalNotificationListener {

    companion object {
        /**
         * Relaunches the app from its own launch intent so that restored data is loaded from
         * scratch. finishAffinity closes the activities of this task before the new start, and
         * exitProcess(0) then ends the process, which is why the return type is Nothing and no
         * caller code after a call runs. requireActivity throws if the fragment is no longer
         * attached.
         */
        fun restartApp(backupFragment: BackupFragment): Nothing {
            val packageManager = backupFragment.context?.packageManager
            val intent = packageManager?.getLaunchIntentForPackage(
                backupFragment.requireActivity().packageName
            )
            backupFragment.requireActivity().finishAffinity()
            backupFragment.startActivity(intent)
            exitProcess(0)
        }
    }

    /**
     * Shows the view model's notifications in the local notifications list once onViewCreated
     * gives it the list view and this fragment as listener.
     */
    private val notificationsHelper = LocalNotificationBuilder()
    /**
     * Lazy, so the adapter, which takes this fragment as its ValueConsumer, is built when the
     * recycler is set up; taps on its items come back through accept.
     */
    private val adapter by lazy { BackupItemAdapter(this) }

    override fun getLayoutId(): Int = R.layout.fragment_backup
    override val viewModel: BackupViewModel by inject()

    /**
     * The launchers stay null until onViewCreated registers them, so a ?.launch call made before
     * that does nothing.
     */
    private var openDocumentLauncher: ActivityResultLauncher<Array<String>>? = null
    private var createDocumentLauncher: ActivityResultLauncher<String>? = null

    private var startActivityLauncher: ActivityResultLauncher<Intent>? = null

    private val analytics: AnalyticsLogger by inject()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analytics.logScreenView("backup_restore")
        val listView: ListView = requireView().findViewById(R.id.local_notifications_list)
        notificationsHelper.setListView(listView)
        notificationsHelper.setOnLocalNotificationListener(this)

        // A RESULT_OK from the launched activity turns auto backup on. This flag is what unlocks
        // restore in accept.
        startActivityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) viewModel.autoBackupEnabled = true
        }

        createDocumentLauncher = registerForActivityResult(
            ActivityResultContracts.CreateDocument()
        ) { uri ->
            // The picker returns no uri when the user cancels
            if (uri == null) return@registerForActivityResult
            // Runs in the fragment's lifecycle scope and is cancelled with it; only the byte copy
            // below is explicitly moved to Dispatchers.IO.
            lifecycleScope.launch {
                // If the context is gone or no descriptor is returned, the block is skipped, so
                // finishBackup is not called and no archive is packed.
                context?.contentResolver?.openFileDescriptor(uri, "w")
                    ?.use { parcelFileDescriptor ->
                        FileOutputStream(parcelFileDescriptor.fileDescriptor).use { fileOutputStream ->
                            // An archive that could not be made is reported, and nothing is
                            // copied or recorded as a backup.
                            val zipFile = try {
                                viewModel.packZipFileForBackup()
                            } catch (exception: ZipException) {
                                viewModel.failBackup(exception)
                                return@use
                            }
                            // The finally block calls finishBackup and deletes the temporary
                            // archive whether the copy completes, throws or has no archive to
                            // copy. The copy uses an 8 KiB buffer, so a 20480-byte archive is
                            // written in three chunks of 8192, 8192 and 4096 bytes.
                            try {
                                zipFile?.let {
                                    FileInputStream(it).use { fileInputStream ->
                                        withContext(Dispatchers.IO) { fileInputStream.copyTo(fileOutputStream, 8 * 1024) }
                                    }
                                }
                            } finally {
                                viewModel.finishBackup()
                                zipFile?.let {
                                    if (it.exists()) {
                                        it.delete()
                                    }
                                }
                            }
                        }
                    }
            }
        }
        openDocumentLauncher = registerForActivityResult(
            ActivityResultContracts.OpenDocument()
        ) { uri ->
            // The picker returns no uri when the user cancels
            if (uri == null) return@registerForActivityResult
            lifecycleScope.launch {
                // Asks to keep read and write access to the chosen uri beyond this picker result,
                // before the file is opened for reading.
                context?.contentResolver?.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
                context?.contentResolver?.openFileDescriptor(uri, "r")
                    ?.use { parcelFileDescriptor ->
                        FileInputStream(parcelFileDescriptor.fileDescriptor).use { fileInputStream ->
                            try {
                                // On true, restartApp does not return; on false the user stays on
                                // this screen, and any message is left to the view model.
                                val success = viewModel.restoreFromInputStream(fileInputStream)
                                if (success) {
                                    restartApp(this@BackupFragment)
                                }
                            } catch (e: Exception) {
                                // Errors the view model did not report itself, such as an
                                // unreadable file, are shown as a failed restore
                                viewModel.postMessage(viewModel.appContext.getString(R.string.backup_zip_restore_error))
                            }
                        }
                    }
            }
        }

        // The recycler lists the backup actions; each row's tap reaches accept through the
        // adapter.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Each emitted batch is handed to the notifications helper, which adds it to the list
        // attached above.
        viewModel.notificationsLiveData.observe(viewLifecycleOwner) { localNotifications ->
            notificationsHelper.addNotifications(
                localNotifications
            )
        }

        viewModel.actionsLiveData.observe(viewLifecycleOwner) { adapter.setItems(it) }
        // Only a non-null result from getContentIfNotHandled shows the snackbar and logs its
        // display. The snackbar's action opens the premium screen.
        viewModel.premiumSnackbarEvents.observe(viewLifecycleOwner, object : Observer<Event<String>?> {
            override fun onChanged(event: Event<String>?) {
                val text = event?.getContentIfNotHandled()
                text?.let {
                    val bundle = Bundle()
                    bundle.putString("action", "restore_zip")
                    analytics.logEvent("snackbar_premium_displayed", bundle)
                    val snackbar =
                        Snackbar.make(
                            requireView().findViewById(R.id.recycler),
                            text, Snackbar.LENGTH_LONG
                        )
                    snackbar.setAction(
                        getString(R.string.premium_snackbar_action),
                        RestoreClickListener(this@BackupFragment)
                    )
                    snackbar.show()
                }
            }
        })

        // The event's content is not used beyond being non-null; it only triggers the
        // create-document picker.
        viewModel.backupEvents.observe(viewLifecycleOwner, Observer { event ->
            if (event.getContentIfNotHandled() != null) {
                val bundle = Bundle()
                bundle.putString("action", "backup_zip")
                analytics.logEvent("backup_restore_clicked", bundle)
                // The suggested name is "blooming_" plus the current date, formatted with the
                // pattern from backup_zip_title_date_format, plus ".zip".
                createDocumentLauncher?.launch("blooming_" + formatDate(Date(), getString(R.string.backup_zip_title_date_format)) + ".zip")
            }
        })
        // Restore asks for confirmation first: the positive button opens the document picker and
        // the negative button only dismisses the dialog.
        viewModel.restoreEvents.observe(viewLifecycleOwner, object : Observer<Event<Unit>?> {
            override fun onChanged(event: Event<Unit>?) {
                val content = event?.getContentIfNotHandled()
                content?.let {
                    val bundle = Bundle()
                    bundle.putString("action", "restore_zip")
                    analytics.logEvent("backup_restore_clicked", bundle)
                    val alertDialogBuilder = AlertDialog.Builder(requireContext())
                    alertDialogBuilder
                        .setTitle(getString(R.string.backup_restore_dialog_restart_title))
                        .setMessage(getString(R.string.backup_restore_dialog_restart_message))
                        .setPositiveButton(
                            getString(R.string.backup_restore_dialog_restart_positive),
                            FilePickerDialogListener(this@BackupFragment)
                        )
                        .setNegativeButton(android.R.string.cancel, DismissDialogListener)
                    alertDialogBuilder.show()
                }
            }
        })
    }

    /**
     * Item id 1 requests a backup, and id 2 requests a restore when auto backup is enabled or else
     * shows the premium snackbar. Any other id is ignored. The events are set through value, so
     * this must run on the main thread.
     */
    override fun accept(item: BackupAction) {
        when (item.id) {
            1 -> viewModel.backupEvents.value =
                Event(viewModel.backupDate)
            2 -> if (viewModel.autoBackupEnabled) {
                viewModel.restoreEvents.value = Event(Unit)
            } else {
                viewModel.premiumSnackbarEvents.value =
                    Event(viewModel.appContext.getString(R.string.backup_restore_premium_snackbar))
            }
        }
    }

    /**
     * The notification callbacks are required by LocalNotificationListener and do nothing here.
     */
    override fun onNotificationDisplayed(type: Int, position: Int) {}

    override fun onNotificationClosed(type: Int, position: Int) {}

    override fun onNotificationClicked(type: Int, position: Int) {}

    /**
     * Unregisters the two document launchers before the fragment's own teardown.
     */
    override fun onDestroy() {
        createDocumentLauncher?.unregister()
        openDocumentLauncher?.unregister()
        super.onDestroy()
    }

    /**
     * Holds the fragment so that the dialog's positive button can reach its openDocumentLauncher.
     */
    internal class FilePickerDialogListener(private val backupFragment: BackupFragment) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // Let the user pick the backup archive to restore
            backupFragment.openDocumentLauncher?.launch(arrayOf("application/zip", "application/octet-stream", "application/x-zip-compressed", "multipart/x-zip"))
        }
    }

    /**
     * An object because it holds no state, so a single instance serves every dialog.
     */
    internal object DismissDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Holds the fragment so that the snackbar action can use its analytics logger and
     * startActivityLauncher.
     */
    internal class RestoreClickListener(private val fragment: BackupFragment) :
        View.OnClickListener {
        override fun onClick(v: View) {
            val bundle = Bundle()
            bundle.putString("action", "restore_zip")
            fragment.analytics.logEvent("snackbar_premium_clicked", bundle)
            // When the premium screen returns RESULT_OK, the launcher's callback sets
            // autoBackupEnabled, so the next restore tap opens the confirmation dialog instead of
            // this snackbar.
            fragment.startActivityLauncher?.launch(Intent(fragment.requireContext(), PremiumActivity::class.java))
        }
    }
}
