package app.journal.export

import android.app.Application

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData

import app.base.BaseViewModel
import app.data.repository.JournalRepository
import app.settings.prefs.AppPreferences
import app.util.DateUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.garremex.blooming.R
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.journal.JournalEntryExport
import io.garremex.blooming.data.models.journal.JournalExportFile
import io.garremex.blooming.data.models.journal.JournalFileOpen
import io.garremex.blooming.data.models.journal.JournalFileShare
import io.garremex.blooming.data.models.journal.JournalSnackbarPremium

import java.io.File
import java.io.FileWriter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Manages the PDF, CSV and TXT export cards: it restores the last generated file of each type from
 * exportDir and regenerates the CSV from all journal entries.
 */
class JournalExportViewModel(
    val appContext: Application,
    internal val repository: JournalRepository,
    internal val preferencesController: AppPreferences
) : BaseViewModel(appContext) {

    // The LiveData objects which will be emitted with the data changes
    internal val shareFile = MutableLiveData<JournalFileShare>()
    internal val snackbarEvent = MutableLiveData<Event<JournalSnackbarPremium>>()
    internal val openFile = MutableLiveData<JournalFileOpen>()
    val exportFiles = MutableLiveData<List<JournalExportFile>>()

    companion object {
        const val INITIAL_STATE = 0
    }

    internal val backgroundColor by lazy { ContextCompat.getColor(appContext, R.color.backgroundColorPDF) }

    internal var imagesCheckable: Boolean = false
    internal var areImagesIncluded: Boolean = false

    // Export file types: 1 = PDF, 2 = CSV, 3 = TXT
    internal var exportFileList: ArrayList<JournalExportFile> = arrayListOf(
        JournalExportFile(
            type = 1,
            label = appContext.getString(R.string.journal_export_pdf_title),
            date = appContext.getString(R.string.journal_export_last_date, "-"),
            generate = appContext.getString(R.string.journal_export_pdf_generate),
            open = appContext.getString(R.string.journal_export_pdf_open),
            share = appContext.getString(R.string.journal_export_share),
            false,
            imagesCheckbox = appContext.getString(R.string.journal_export_pdf_add_images),
            areImagesIncluded = areImagesIncluded,
            true
        ),
        JournalExportFile(
            type = 2,
            label = appContext.getString(R.string.journal_export_csv_title),
            date = appContext.getString(R.string.journal_export_last_date, "-"),
            generate = appContext.getString(R.string.journal_export_csv_generate),
            open = appContext.getString(R.string.journal_export_csv_open),
            share = appContext.getString(R.string.journal_export_share),
        ),
        JournalExportFile(
            type = 3,
            label = appContext.getString(R.string.journal_export_txt_title),
            date = appContext.getString(R.string.journal_export_last_date, "-"),
            generate = appContext.getString(R.string.journal_export_txt_generate),
            open = appContext.getString(R.string.journal_export_txt_open),
            share = appContext.getString(R.string.journal_export_share),
        )
    )

    // Directory where all journal export files are saved
    internal val exportDir = File(appContext.filesDir.absolutePath + File.separator + "journal" + File.separator + "export")

    // Format in which to display dates on file content
    internal val contentDateFormat = appContext.getString(R.string.journal_export_content_date_format)

    // Format in which to display dates on file name
    internal val fileDateFormat = appContext.getString(R.string.journal_export_file_date)

    // File header in csv format
    internal val csvHeader = appContext.getString(R.string.journal_export_csv_header)

    // Last successfully generated csv file
    internal var csvFile: File? = null
    /**
     * Holds the bare file name as returned by exportDir.list(), or null until a csv exists.
     */
    internal var csvFileName: String? = null

    // Last successfully generated txt file
    internal var txtFile: File? = null
    internal var txtFileName: String? = null

    // Last successfully generated pdf file
    internal var pdfFile: File? = null
    internal var pdfFileName: String? = null

    init {
        // Check if the user is allowed to include images on export
        imagesCheckable = preferencesController.isPremium()

        // Set the current setting for include images on export for premium users only
        areImagesIncluded = if (imagesCheckable) {
            // The stored preference applies only to premium users. Everyone else always gets
            // false, whatever is saved.
            preferencesController.prefs.getBoolean("pref_app_journal_export_pdf_images_enabled", false)
        } else {
            false
        }
        // Set the checkbox settings
        with(exportFileList.find { it.type == 1 }) {
            this?.areImagesIncluded = this@JournalExportViewModel.areImagesIncluded
            this?.imagesCheckboxIsCheckable = imagesCheckable
        }
        // The same list instance is mutated in place and reassigned, so observers receive the same
        // objects with updated fields.
        exportFiles.value = exportFileList

        // Get the name of last successfully generated csv file in export directory (if any)
        findFileByExtension(".csv")?.let { lastCsvFileName ->
            val lastCsvNameParts = lastCsvFileName.split("/")
            csvFile = File(exportDir, lastCsvNameParts[0])
            csvFileName = lastCsvFileName

            // Update the UI
            with(exportFileList.find { it.type == 2 }) {
                this?.inProgress = false
                // The shown date comes from the file name, not from the file's modification time.
                this?.date = appContext.getString(R.string.journal_export_last_date, getFormattedDate(lastCsvNameParts[0], ".csv"))
                this?.imagesCheckboxEnabled = true
                this?.generateEnabled = true
                this?.openEnabled = true
                this?.shareEnabled = true
            }
            exportFiles.value = exportFileList
        }

        // Get the name of last successfully generated txt file in export directory (if any)
        findFileByExtension(".txt")?.let { lastTxtFileName ->
            val lastTxtNameParts = lastTxtFileName.split("/")
            txtFile = File(exportDir, lastTxtNameParts[0])
            txtFileName = lastTxtFileName

            // Update the UI
            with(exportFileList.find { it.type == 3 }) {
                this?.inProgress = false
                this?.date = appContext.getString(R.string.journal_export_last_date, getFormattedDate(lastTxtNameParts[0], ".txt"))
                this?.imagesCheckboxEnabled = true
                this?.generateEnabled = true
                this?.openEnabled = true
                this?.shareEnabled = true
            }
            exportFiles.value = exportFileList
        }

        // Get the name of last successfully generated pdf file in export directory (if any)
        findFileByExtension(".pdf")?.let { lastPdfFileName ->
            val lastPdfNameParts = lastPdfFileName.split("/")
            pdfFile = File(exportDir, lastPdfNameParts[0])
            pdfFileName = lastPdfFileName

            // Update the UI
            with(exportFileList.find { it.type == 1 }) {
                this?.inProgress = false
                this?.date = appContext.getString(R.string.journal_export_last_date, getFormattedDate(lastPdfNameParts[0], ".pdf"))
                this?.imagesCheckboxEnabled = true
                this?.generateEnabled = true
                this?.openEnabled = true
                this?.shareEnabled = true
            }
            exportFiles.value = exportFileList
        }

        // Ensure directories exist
        val journalDir = File(appContext.filesDir.absolutePath + File.separator, "journal")
        if (!journalDir.exists()) journalDir.mkdirs()
        // This local points at the same path as the exportDir property.
        val exportDir = File(journalDir, "export")
        if (!exportDir.exists()) exportDir.mkdirs()

        exportFiles.value = exportFileList
    }


    // Finds the file in this.exportDir whose name ends with string extension
    // Returns the filename or null if no file was found
    internal fun findFileByExtension(extension: String): String? {
        if (!exportDir.exists()) return null
        // list() gives bare names in no fixed order and returns null on an I/O error, which is
        // treated as no file.
        return exportDir.list()?.firstOrNull { it.endsWith(extension) }
    }

    // Build the display string for the date in an export file name
    // Parameters: filename - name of the file from which to extract the last export date
    // Returns the date or error string if date could not be formatted
    internal fun getFormattedDate(filename: String, extension: String): String {
        // The name must hold a 17-character prefix, then text matching fileDateFormat, then the
        // extension. Only that middle part is parsed, so any filename string resource has to keep
        // this layout.
        val datePart = try { filename.trim().substring(17, filename.indexOf(extension)).trim() } catch (ignored: Exception) { "" }
        // Format date from export file into the format specified in R.string.journal_export_content_date_format
        val fileDateParser = SimpleDateFormat(fileDateFormat, Locale.getDefault())
        val date = try { fileDateParser.parse(datePart) } catch (ignored: ParseException) { null }
        return if (date != null) {
            try {
                DateUtils.formatDate(date, contentDateFormat)
            } catch (ignored: Exception) {
                "-"
            }
        } else {
            "-"
        }
    }

    /**
     * Any type other than 2 or 3, including 1, maps to ".pdf".
     */
    internal fun extensionForType(fileType: Int): String =
        when (fileType) {
            2 -> ".csv"
            3 -> ".txt"
            else -> ".pdf"
        }

    // Generate a new CSV file with all journal entries
    suspend fun generateJournalCSVFile() {
        // Delete the previously generated csv file (if any)
        val currentCsvNameParts = findFileByExtension(".csv")?.split("/")
        currentCsvNameParts?.let {
            csvFile = File(exportDir, currentCsvNameParts[0])
            if (csvFile?.exists() == true) {
                csvFile?.delete()
            }
        }

        var fileWriter: FileWriter? = null
        try {
            // Create filename with current date
            csvFileName = appContext.getString(R.string.journal_export_csv_filename, DateUtils.formatDate(Date(), fileDateFormat))
            csvFile = File(exportDir, csvFileName!!)

            // Generate CSV file
            fileWriter = FileWriter(csvFile!!)
            fileWriter.append(csvHeader)
            fileWriter.append('\n')

            // Get all entries
            val entries: Iterable<JournalEntryExport> = repository.getAllEntryExports()

            entries.forEach {
                // The date is written unquoted, so contentDateFormat must not produce commas or it
                // would split into extra columns.
                fileWriter.append(DateUtils.formatDate(it.publishedDate, contentDateFormat))
                fileWriter.append(',')
                // Title and content are wrapped in double quotes, with their own quotes doubled, so
                // commas, quotes and line breaks inside them stay in one CSV field.
                fileWriter.append('"'.toString() + it.title.replace("\"", "\"\"") + '"'.toString())
                fileWriter.append(',')
                fileWriter.append('"'.toString() + it.content.replace("\"", "\"\"") + '"'.toString())
                fileWriter.append('\n')
            }
            fileWriter.close()

            // LiveData.value may only be set on the main thread. Generation runs on whatever
            // dispatcher the caller uses.
            withContext(Dispatchers.Main) {
                with(exportFileList.find { it.type == 2 }) {
                    this?.inProgress = false
                    this?.date = appContext.getString(R.string.journal_export_last_date, csvFileName?.let { name -> getFormattedDate(name, ".csv") })
                    this?.imagesCheckboxEnabled = true
                    this?.generateEnabled = true
                    this?.openEnabled = true
                    this?.shareEnabled = true
                }
                exportFiles.value = exportFileList
                postMessage(appContext.getString(R.string.journal_export_csv_generated))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(Exception("Impossible to generate CSV file: ${e.message}"))
            runCatching { fileWriter?.close() }
            withContext(Dispatchers.Main) {
                with(exportFileList.find { it.type == 2 }) {
                    this?.inProgress = false
                    this?.imagesCheckboxEnabled = true
                    this?.generateEnabled = true
                }
                exportFiles.value = exportFileList
                postMessage(appContext.getString(R.string.journal_export_error))
            }
        }
    }

}
