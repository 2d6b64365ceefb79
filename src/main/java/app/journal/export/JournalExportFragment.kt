/*
 * Drives the journal export screen: a list of per-format rows (type 1 PDF, 2 CSV, 3 TXT) whose
 * buttons call back into this fragment through ExportOptionsCallback. Each callback changes state
 * held in JournalExportViewModel. It either edits exportFileList and re-posts it to exportFiles,
 * sets openFile or shareFile, or posts a snackbar event. The LiveData observers registered in
 * onViewCreated turn those values into adapter updates, into share and view intents backed by
 * FileProvider URIs, and into a premium snackbar. File generation is launched on the IO dispatcher
 * in viewModelScope, so it is tied to the view model rather than to this view.
 */
package app.journal.export

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar

import io.garremex.blooming.R
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.journal.JournalFileOpen
import io.garremex.blooming.data.models.journal.JournalFileShare
import io.garremex.blooming.data.models.journal.JournalSnackbarPremium

import c.a.a.analytics.AnalyticsLogger
import app.base.BaseFragment
import app.notification.ui.LocalNotificationBuilder
import app.notification2.NotificationData
import app.project.library.localnotifications.listener.LocalNotificationListener
import app.settings.prefs.AppPreferences

import kotlinx.android.synthetic.main.fragment_journal_export.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import java.io.File

/**
 * Fragment responsible for displaying the Export Journal screen where the user
 * can generate export files in different formats and share or open them.
 *
 * File types: 1 is PDF, 2 is CSV, 3 is TXT.
 */
internal class JournalExportFragment : BaseFragment<JournalExportViewModel>(),
    LocalNotificationListener,
    ExportOptionsCallback {

    /**
     * Shows the local notification banner in local_notifications_list; it is wired up in
     * onViewCreated and must be released in onDestroyView.
     */
    private val notificationHelper: LocalNotificationBuilder = LocalNotificationBuilder()
    private val preferences by inject<AppPreferences>()

    val analytics by inject<AnalyticsLogger>()

    /**
     * Created lazily, so the adapter is built on first use in onViewCreated, with this fragment as
     * the callback for every row's buttons.
     */
    private val adapter by lazy {
        JournalExportAdapter(this)
    }

    override val viewModel by viewModel<JournalExportViewModel>()

    override fun getLayoutId(): Int = R.layout.fragment_journal_export

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so the PDF row's checkbox reflects the current preference
        // whenever the screen comes back to the front.
        viewModel.imagesCheckable = preferences.getEnableJournalPdfExportImages()
        // Only the PDF row (type 1) is touched here; if the list has no such row, nothing is
        // changed.
        viewModel.exportFileList.find { it.type == 1 }
            ?.imagesCheckboxIsCheckable = viewModel.imagesCheckable
        // Re-posting the same list instance is what makes the exportFiles observer hand the edited
        // rows to the adapter again.
        viewModel.exportFiles.value = viewModel.exportFileList
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analytics.logScreen("journal_export")
        // The helper gets the list view and this fragment as its listener before the notification
        // is added; all three listener callbacks below ignore the events.
        notificationHelper.run {
            setListView(local_notifications_list)
            setListener(this@JournalExportFragment)
            addNotification(
                NotificationData(
                    type = 5,
                    title = getString(R.string.local_notification_export_journal_title),
                    content = getString(R.string.local_notification_export_journal_content),
                    buttonText = "",
                    language = getString(R.string.language),
                    isButtonDisplayed = false
                )
            )
        }
        // The stored include-images choice is only restored when the images preference is on;
        // otherwise areImagesIncluded keeps whatever the view model already holds.
        if (preferences.getEnableJournalPdfExportImages()) {
            viewModel.areImagesIncluded = preferences.sharedPreferences
                .getBoolean("pref_app_journal_export_pdf_images_enabled", false)
        }

        with(recycler) {
            layoutManager = LinearLayoutManager(context)
            adapter = this@JournalExportFragment.adapter
        }

        // Every value posted to exportFiles replaces the adapter's items, which is how all row
        // state changes reach the screen.
        viewModel.exportFiles.observe(viewLifecycleOwner) { files ->
            adapter.setItems(files)
        }
        viewModel.shareFile.observe(viewLifecycleOwner) {
            startActivity(
                Intent.createChooser(
                    Intent().apply {
                        action = Intent.ACTION_SEND
                        type = it.intentType
                        // FileProvider turns the private file into a content URI under the
                        // authority of package name plus ".provider", which has to match a
                        // provider declared for the app; getUriForFile throws if the file lies
                        // outside that provider's configured paths.
                        putExtra(
                            Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(
                                requireContext(),
                                "${requireContext().applicationContext.packageName}.provider",
                                it.file
                            )
                        )
                        putExtra(Intent.EXTRA_SUBJECT, it.name)
                    },
                    getString(R.string.journal_export_share)
                ).apply {
                    // The read and write URI grant flags are added to the chooser intent that is
                    // actually started, not only to the inner ACTION_SEND intent.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                }
            )
        }

        // Triggered by onOpenClicked; this opens the file in an external viewer using the MIME
        // type chosen there.
        viewModel.openFile.observe(viewLifecycleOwner) {
            startActivity(
                Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(
                        FileProvider.getUriForFile(
                            requireContext(),
                            "${requireContext().applicationContext.packageName}.provider",
                            it.file
                        ),
                        it.intentType
                    )
                    // Assigning flags replaces any earlier flags, so the read grant has to be
                    // added after this line; NO_HISTORY keeps the viewer activity out of the back
                    // stack once the user leaves it.
                    flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            )
        }
        // The premium action is logged and the snackbar shown only when getContentIfNotHandled
        // returns content, so a handled event that is observed again shows nothing.
        viewModel.snackbarEvent.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { premium ->
                analytics.logEvent(
                    "snackbar_premium_displayed",
                    bundleOf("action" to premium.action)
                )
                Snackbar.make(main, premium.message, Snackbar.LENGTH_LONG).apply {
                    setAction(
                        getString(R.string.premium_snackbar_action),
                        SnackbarPremiumClickListener(premium, PremiumWrapper(this@JournalExportFragment))
                    )
                    // Anchoring keeps the snackbar positioned above the publish view instead of at
                    // the bottom edge.
                    anchorView = publish
                    show()
                }
            }
        }
    }

    override fun onNotificationClicked(type: Int, position: Int) {
        // Do Nothing
    }

    override fun onNotificationDisplayed(type: Int, position: Int) {
        // Do Nothing
    }

    override fun onNotificationClosed(type: Int, position: Int) {
        // Do Nothing
    }

    /**
     * Sets openFile only when a file for that type is known; a null file, or a type other than 1
     * to 3, does nothing besides the analytics event.
     */
    override fun onOpenClicked(fileType: Int) {
        analytics.logEvent(
            "journal_export_open_clicked",
            bundleOf("file" to viewModel.extensionForType(fileType))
        )
        val vm = viewModel
        when (fileType) {
            1 -> vm.pdfFile?.let {
                vm.openFile.value = JournalFileOpen(fileType, it, ".pdf", "application/pdf")
            }
            2 -> vm.csvFile?.let {
                vm.openFile.value = JournalFileOpen(fileType, it, ".csv", "text/*")
            }
            3 -> vm.txtFile?.let {
                vm.openFile.value = JournalFileOpen(fileType, it, ".txt", "text/plain")
            }
        }
    }

    override fun onImagesToggled(fileType: Int, newValue: Boolean) {
        val vm = viewModel
        // The choice is saved before the checkability test, so it is stored even when the premium
        // snackbar is shown instead.
        vm.preferencesController.putBoolean("pref_app_journal_export_pdf_images_enabled", newValue)
        // When images are checkable, the PDF row and the view model flag both take the new value,
        // and the list is re-posted to refresh the row.
        if (vm.imagesCheckable) {
            vm.exportFileList.find { it.type == 1 }?.areImagesIncluded = newValue
            vm.exportFiles.value = vm.exportFileList
            vm.areImagesIncluded = newValue
            return
        }
        // Images in the PDF export are not available: show the premium snackbar instead
        vm.areImagesIncluded = false
        // The message is read through the application context held by the view model, and the
        // event carries the action name that is logged when the snackbar appears.
        val message = vm.appContext.resources
            .getString(R.string.journal_export_images_pdf_premium_snackbar)
        vm.snackbarEvent.value = Event(JournalSnackbarPremium("journal_export_pdf_images", message))
    }

    override fun onGenerateClicked(fileType: Int) {
        analytics.logEvent(
            "journal_export_generate_clicked",
            bundleOf("file" to viewModel.extensionForType(fileType))
        )
        val vm = viewModel
        // The matching row is put into a busy state before any file work starts: it is marked in
        // progress, its date is formatted with a dash as the argument, and the checkbox and all
        // three buttons are disabled.
        vm.exportFileList.find { it.type == fileType }?.apply {
            inProgress = true
            date = vm.appContext.getString(R.string.journal_export_last_date, "-")
            imagesCheckboxEnabled = false
            generateEnabled = false
            openEnabled = false
            shareEnabled = false
        }
        // Posting the list now shows the busy row at once, before the background job begins.
        vm.exportFiles.value = vm.exportFileList
        // An existing file of the same type is removed before it is generated again
        when (fileType) {
            1 -> {
                vm.findFileByExtension(".pdf")?.let { path ->
                    val pdf = File(vm.exportDir, path.split("/")[0])
                    // pdfFile points at this location whether or not a file exists there.
                    vm.pdfFile = pdf
                    if (pdf.exists()) {
                        vm.pdfFile?.delete()
                    }
                }
                // Generation runs on Dispatchers.IO in viewModelScope, so it continues past this
                // view's destruction and is cancelled only when the view model is cleared.
                vm.viewModelScope.launch(Dispatchers.IO) { vm.generateJournalPDFFile() }
            }
            // CSV generation starts straight away, without looking up an earlier file.
            2 -> vm.viewModelScope.launch(Dispatchers.IO) { vm.generateJournalCSVFile() }
            3 -> {
                vm.findFileByExtension(".txt")?.let { path ->
                    val txt = File(vm.exportDir, path.split("/")[0])
                    vm.txtFile = txt
                    if (txt.exists()) {
                        vm.txtFile?.delete()
                    }
                }
                vm.viewModelScope.launch(Dispatchers.IO) { vm.generateJournalTXTFile() }
            }
        }
    }

    /**
     * As in onOpenClicked, a missing file or an unknown type posts nothing; when a file exists,
     * its stored display name is read with !! and so must already be set.
     */
    override fun onShareClicked(fileType: Int) {
        analytics.logEvent(
            "journal_export_share_clicked",
            bundleOf("file" to viewModel.extensionForType(fileType))
        )
        val vm = viewModel
        when (fileType) {
            1 -> vm.pdfFile?.let {
                vm.shareFile.value = JournalFileShare(fileType, it, vm.pdfFileName!!, ".pdf", "application/pdf")
            }
            2 -> vm.csvFile?.let {
                vm.shareFile.value = JournalFileShare(fileType, it, vm.csvFileName!!, ".csv", "text/*")
            }
            3 -> vm.txtFile?.let {
                vm.shareFile.value = JournalFileShare(fileType, it, vm.txtFileName!!, ".txt", "text/*")
            }
        }
    }

    /**
     * The helper is released before super.onDestroyView, so it lets go of the list view while that
     * view still exists.
     */
    override fun onDestroyView() {
        notificationHelper.release()
        super.onDestroyView()
    }

    /**
     * The fragment a premium snackbar's action opens PremiumActivity from.
     */
    class PremiumWrapper(@JvmField val fragment: JournalExportFragment)

    companion object
}
