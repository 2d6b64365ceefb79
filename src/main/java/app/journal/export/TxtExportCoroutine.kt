/*
 * Streams every entry through one FileWriter in repository order, then updates the type 3 row and
 * posts a message on Dispatchers.Main. On failure the writer is closed again inside runCatching,
 * so an error from that close cannot replace the one already being handled.
 */
package app.journal.export

import app.util.CoroutineUtils
import app.util.DateUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.garremex.blooming.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileWriter
import java.util.Date

/**
 * Writes every entry as plain text to exportDir, then updates the type 3 entry of exportFileList
 * on the main thread. On a failure the entry is reset so it can be generated again, and the user is told.
 */
internal suspend fun JournalExportViewModel.generateJournalTXTFile() {
    var fileWriter: FileWriter? = null
    try {
        txtFileName = appContext.getString(R.string.journal_export_txt_filename,
                DateUtils.formatDate(Date(), fileDateFormat))
        txtFile = File(exportDir, txtFileName!!)
        fileWriter = FileWriter(txtFile!!)

        // The output is one leading newline, then for each entry two newlines, a date line, a
        // title line, the content, a blank line and the separator. The separator has no trailing
        // newline, so the next entry's newlines follow directly after it.
        fileWriter.append("\n")
        repository.getAllEntryExports().forEach {
            fileWriter.append("\n")
            fileWriter.append("\n")
            fileWriter.append(appContext.getString(R.string.journal_export_date,
                    DateUtils.formatDate(it.publishedDate, contentDateFormat)))
            fileWriter.append("\n")
            fileWriter.append(appContext.getString(R.string.journal_export_title, it.title))
            fileWriter.append("\n")
            fileWriter.append(appContext.getString(R.string.journal_export_content, it.content))
            fileWriter.append("\n")
            fileWriter.append("\n")
            fileWriter.append("*****************************************************************")
        }

        // Closing flushes the buffered text, so the file is complete only after this call returns,
        // and that happens before the row is marked openable.
        fileWriter.close()

        withContext(Dispatchers.Main) {
            // The first row with type 3 is treated as the text row, and it is changed in place
            // before exportFiles.value is set to the list.
            val txtRow = exportFileList.firstOrNull { row -> row.type == 3 }
            if (txtRow != null) {
                txtRow.inProgress = false
                val fileDate: String? = txtFileName?.let { fileName -> getFormattedDate(fileName, ".txt") }
                txtRow.date = appContext.getString(R.string.journal_export_last_date, fileDate)
                txtRow.imagesCheckboxEnabled = true
                txtRow.generateEnabled = true
                txtRow.openEnabled = true
                txtRow.shareEnabled = true
            }
            exportFiles.value = exportFileList

            postMessage(appContext.getString(R.string.journal_export_txt_generated))
        }
    } catch (e: Exception) {
        e.printStackTrace()
        FirebaseCrashlytics.getInstance().recordException(Exception("Impossible to generate TXT file: ${e.message}"))
        runCatching { fileWriter?.close() }
        withContext(Dispatchers.Main) {
            // On failure, date, openEnabled and shareEnabled keep their previous values, and only
            // generation and the checkbox are re-enabled.
            exportFileList.firstOrNull { row -> row.type == 3 }?.apply {
                inProgress = false
                imagesCheckboxEnabled = true
                generateEnabled = true
            }
            exportFiles.value = exportFileList
            postMessage(appContext.getString(R.string.journal_export_error))
        }
    }
}
