/*
 * Lays out each entry top to bottom on a 300×600 page using a running currentY, so every block's
 * position depends on the measured height of the blocks above it. The order is logo, wrapped
 * title, published date, wrapped content, and then, if areImagesIncluded is set, the entry's
 * images in one row. pdfFileName and pdfFile are set before drawing starts. The function is
 * suspending so it can switch to Dispatchers.Main for the row update and the message.
 */
package app.journal.export

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import app.util.CoroutineUtils
import app.util.DateUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.garremex.blooming.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.util.Date

/**
 * Draws one page per exported entry into a PdfDocument, writes it to exportDir, then updates the
 * type 1 entry of exportFileList on the main thread. On any exception that entry is reset so it
 * can be generated again, and the user is told.
 */
internal suspend fun JournalExportViewModel.generateJournalPDFFile() {
    try {
        // The file name holds today's date formatted with fileDateFormat. The success path passes
        // this name back to getFormattedDate to build the row's "last date" text.
        pdfFileName = appContext.getString(R.string.journal_export_pdf_filename,
                DateUtils.formatDate(Date(), fileDateFormat))
        pdfFile = File(exportDir, pdfFileName!!)
        val pdfDocument = PdfDocument()

        val contentTextPaint = TextPaint()
        contentTextPaint.color = Color.BLACK
        contentTextPaint.textSize = CoroutineUtils.dpToPx(26F)
        contentTextPaint.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
        // Letter spacing is set only when SDK_INT is above 21. On 21 and below, content text keeps
        // the paint's default spacing.
        if (Build.VERSION.SDK_INT > 21) {
            contentTextPaint.letterSpacing = CoroutineUtils.dpToPx(0.4F)
        }

        val titleTextPaint = TextPaint()
        titleTextPaint.color = Color.BLACK
        titleTextPaint.textSize = CoroutineUtils.dpToPx(32F)
        titleTextPaint.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)

        val otherTextPaint = Paint()
        otherTextPaint.color = Color.BLACK

        // PdfDocument allows only one open page at a time, so each entry's page must reach
        // finishPage before the next startPage.
        repository.getAllEntryExports().forEach {
            // Every page is 300 wide and 600 high and carries page number 1.
            val pageInfo = PdfDocument.PageInfo.Builder(300, 600, 1).create()
            val page = pdfDocument.startPage(pageInfo)
            val canvas = page.canvas
            canvas.drawColor(backgroundColor)

            // header logo
            val logoBitmap = BitmapFactory.decodeResource(appContext.resources, R.drawable.logo)
            val logoMatrix = Matrix()
            // ScaleToFit.CENTER scales the logo uniformly to fit inside the 47×13 box near the top
            // right, keeping its aspect ratio, and centres it there.
            logoMatrix.setRectToRect(
                    RectF(0f, 0f, logoBitmap.width.toFloat(), logoBitmap.height.toFloat()),
                    RectF(245f, 8f, 292f, 21f), Matrix.ScaleToFit.CENTER)
            canvas.drawBitmap(logoBitmap, logoMatrix, null)

            // entry title and content
            val titleX = 32F
            val titleY = 32F
            val width = 236
            // Both branches wrap the title to 236 units. The pre-M constructor is given normal
            // alignment, spacing multiplier 1, no added spacing and no font padding.
            val titleLayout: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StaticLayout.Builder
                        .obtain(it.title, 0, it.title.length, titleTextPaint, width)
                        .build()
            } else {
                @Suppress("DEPRECATION")
                StaticLayout(it.title, titleTextPaint, width, Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false)
            }
            // save, translate and restore draw the layout at (32, 32) and then return the canvas
            // to page coordinates for the absolute draws that follow.
            canvas.save()
            canvas.translate(titleX, titleY)
            titleLayout.draw(canvas)
            // currentY starts at the title height alone. For example, a 40-tall title gives
            // currentY 72 after the next step, a date baseline at 88 and a content top at 104.
            var currentY = titleLayout.height.toFloat()
            canvas.restore()

            // published date
            otherTextPaint.textSize = CoroutineUtils.dpToPx(26F)
            otherTextPaint.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            currentY += 32F
            canvas.drawText(
                    DateUtils.formatDate(it.publishedDate, contentDateFormat),
                    32F, currentY + 16F, otherTextPaint)

            val contentLayout: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StaticLayout.Builder
                        .obtain(it.content, 0, it.content.length, contentTextPaint, width)
                        .build()
            } else {
                @Suppress("DEPRECATION")
                StaticLayout(it.content, contentTextPaint, width, Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false)
            }
            currentY += 32F
            canvas.save()
            canvas.translate(32F, currentY)
            contentLayout.draw(canvas)
            // currentY now marks the bottom of the content, and the image rectangles start 16
            // below it.
            currentY += contentLayout.height.toFloat()
            canvas.restore()

            // entry images
            if (areImagesIncluded) {
                val imagePaths = repository.journalLocalDataSource.dao.getImagePathsForEntry(it.id)
                val size = imagePaths.size
                var imageIndex = 0
                imagePaths.forEach { imagePath ->
                    val imageBitmap = BitmapFactory.decodeFile(imagePath) ?: return@forEach
                    val imageMatrix = Matrix()
                    val imagesSpace = width + 64F
                    // imagesSpace is 236 + 64 = 300, the full page width. A single image gets half
                    // of it, 150, and otherwise the width is split evenly by size.
                    var imageWidth = imagesSpace / if (size == 1) 2 else size
                    // Keeps the source aspect ratio at imageWidth. An image that decodeFile cannot
                    // read (null) is skipped above.
                    val imageHeight = imageBitmap.height / (imageBitmap.width / imageWidth)

                    // With size 1 the rectangle runs from x 32 to 182. With size 3 each slot is
                    // 100 wide, giving 0–100, 100–200 and 200–300.
                    val left = if (size == 1) 32F else imageIndex * imageWidth
                    // From here imageWidth holds the right edge of the rectangle, not a width.
                    if (size == 1) {
                        imageWidth = 32F + (imageIndex + 1) * imageWidth
                    } else {
                        imageWidth *= (imageIndex + 1).toFloat()
                    }
                    // The rectangle is 16 taller than the scaled height. For example, a 600×400
                    // bitmap at width 150 gives 600/150 = 4 and a height of 100, so it sits
                    // centred in a 116-tall box.
                    val imageRectF = RectF(left, currentY + 16, imageWidth, currentY + imageHeight + 32)

                    imageMatrix.setRectToRect(RectF(0f, 0f, imageBitmap.width.toFloat(), imageBitmap.height.toFloat()), imageRectF, Matrix.ScaleToFit.CENTER)
                    canvas.drawBitmap(imageBitmap, imageMatrix, null)

                    imageIndex++
                }
            }

            pdfDocument.finishPage(page)
        }

        // use closes the output stream once writeTo returns. The document itself is closed on the
        // next line.
        FileOutputStream(pdfFile!!).use { pdfDocument.writeTo(it) }
        pdfDocument.close()

        withContext(Dispatchers.Main) {
            // The first row with type 1 is treated as the PDF row. If no such row exists, the list
            // and the message are still published.
            val pdfRow = exportFileList.firstOrNull { row -> row.type == 1 }
            if (pdfRow != null) {
                pdfRow.inProgress = false
                val fileDate: String? = pdfFileName?.let { fileName -> getFormattedDate(fileName, ".pdf") }
                pdfRow.date = appContext.getString(R.string.journal_export_last_date, fileDate)
                pdfRow.imagesCheckboxEnabled = true
                pdfRow.generateEnabled = true
                pdfRow.openEnabled = true
                pdfRow.shareEnabled = true
            }
            exportFiles.value = exportFileList

            postMessage(appContext.getString(R.string.journal_export_pdf_generated))
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // Crashlytics receives a new Exception that carries only the message, so the original
        // stack trace appears only in the local printStackTrace output.
        FirebaseCrashlytics.getInstance().recordException(Exception("Impossible to generate PDF file: ${e.message}"))
        withContext(Dispatchers.Main) {
            // The failure path re-enables the checkbox and generation but leaves date, openEnabled
            // and shareEnabled as they were.
            exportFileList.firstOrNull { row -> row.type == 1 }?.apply {
                inProgress = false
                imagesCheckboxEnabled = true
                generateEnabled = true
            }
            exportFiles.value = exportFileList
            postMessage(appContext.getString(R.string.journal_export_error))
        }
    }
}
