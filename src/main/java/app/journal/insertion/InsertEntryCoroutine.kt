package app.journal.insertion

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import app.data.repository.JournalDeleteImagesContinuation
import app.data.repository.JournalSaveEntryContinuation
import app.data.repository.JournalSaveImagesContinuation
import app.util.DateUtils
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default
import id.zelory.compressor.constraint.destination
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.journal.JournalEntry
import io.garremex.blooming.data.models.journal.JournalImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Calendar
import java.util.Date

/**
 * This class helps to insert the new journal entry
 *
 * @param viewModel The associated [JournalInsertionViewModel]
 * @param entry The [JournalEntry] to insert
 *
 * @see CoroutineScope
 */
class InsertEntryCoroutine(private val viewModel: JournalInsertionViewModel, private val entry: JournalEntry) : suspend (CoroutineScope) -> Unit {

    /**
     * Order: preferences, then the entry is saved on IO, then images are copied and compressed
     * into filesDir/journal/<entryId>/, then the UI is updated and the draft cleared, and last
     * deletions and image rows run on IO.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Save successfully added entries images and their real path
        val imageList = arrayListOf<JournalImage>()
        // Names of the temporary copies made in the external pictures directory, passed to
        // JournalDeleteImagesContinuation at the end.
        val imagesToDelete = arrayListOf<String>()
        var entryId: Int
        // Counts every pending image visited, including ones already stored, and is compared to
        // the list size after the loop.
        var visitedImages = 0
        viewModel.journalRepository.apply {
            // Check in case of daily review (topic 4). Update the preferences
            if(entry.topicId==4) {
                preferencesController.setDailyReviewDoneMap(hashMapOf(
                    DateUtils.startOfToday().timeInMillis to true
                ))
            }
            // Check if we have to save the weekly review (topic 5) preference
            if(entry.topicId == 5) {
                preferencesController.prefs.edit()
                    .putInt("pref_last_journal_weekly_review", calendar.get(Calendar.WEEK_OF_YEAR)).apply()
            }
            // Save the current entry
            entryId = withContext(Dispatchers.IO) {
                // The save result is narrowed to Int before the -1 check.
                JournalSaveEntryContinuation(this@apply, entry).save()
            }.toInt()
            // Check for insertion error
            if (entryId == -1) {
                // When the save returns -1, the existing entry.id is reused, so images keep the
                // same directory and entry id.
                entryId = entry.id
            }
            // Save the entry's images
            viewModel.imagesToInsert.forEachIndexed { index, image ->
                // Save the image addition date
                val addedDate = Date()
                visitedImages++
                // Check image isn't already present in add list
                if (!image.path.startsWith(viewModel.appContext.filesDir?.absolutePath ?: "XXX")) {
                    // Save the image to the entry files directory
                    // Resolve the given URI source
                    val context = viewModel.appContext
                    // Images whose path already starts with filesDir are left untouched. Only new
                    // sources are parsed as URIs and copied.
                    val uri = Uri.parse(image.path)
                    // May be null. The temp file is then left empty, decodeFile returns null and
                    // the image is not added to imageList.
                    val inputStream: InputStream? = context.contentResolver.openInputStream(uri)
                    var displayName: String? = null
                    // Check the URI scheme
                    if (uri.scheme == "content") {
                        // A failed query only loses the display name, which then falls back to the
                        // URI path.
                        try {
                            // Retrieve the display name
                            // Resolve the URI with the query resolver
                            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                                // Check for at least one result row
                                if (cursor.moveToFirst()) {
                                    // Retrieve the display name from data index
                                    displayName =
                                        cursor.getString(cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME))
                                }
                            }
                        } catch (e: Exception) {
                            // Prints the stack trace of this exception
                            e.printStackTrace()
                        }
                    }
                    // Retrieve the display name from file path
                    displayName = displayName ?: uri.path!!.run {
                        // Cut off all redundant parts of the path
                        val cut = lastIndexOf(File.separator)
                        // Example: "/DCIM/Camera/a.jpg" gives "a.jpg". uri.path must be non-null
                        // here.
                        if (cut != -1) substring(cut + 1) else this
                    }
                    // Keep only the last path segment of the display name
                    displayName = File(displayName!!).name
                    // Resolve the display name extension
                    val extIndex = displayName!!.lastIndexOf(".")
                    // Example: "photo.tar.jpg" gives ("photo.tar", ".jpg") and "photo" gives
                    // ("photo", ""). createTempFile requires a prefix of at least three
                    // characters, so a shorter name is padded with underscores.
                    val (name, extension) =
                        if (extIndex != -1) displayName!!.substring(
                            0,
                            extIndex
                        ) to displayName!!.substring(extIndex)
                        else displayName!! to ""
                    // Create a temp file into app storage
                    val tempFile = File.createTempFile(
                        name.padEnd(3, '_'), extension,
                        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    )
                    // Retrieve a file instance from temp file parent
                    var file = File(tempFile.parent, displayName!!)
                    // Keep the file inside the temp file directory
                    if (file.canonicalFile.parentFile != tempFile.canonicalFile.parentFile) {
                        // A name that resolves outside the temp directory, such as "..", falls
                        // back to the temp file itself.
                        file = tempFile
                    }
                    // Check if generated file is the same as temp file
                    if (file != tempFile) {
                        // Instance is different, delete older file instance
                        if (file.exists()) file.delete()
                        // Now renames temp file with correct path name
                        tempFile.renameTo(file)
                    }
                    // Deletes on existing for the file represented by this path
                    file.deleteOnExit()
                    // Create a stream for the generated file
                    val outputStream = try {
                        // Opening truncates any existing content. On failure the stream is null
                        // and nothing is written.
                        FileOutputStream(file)
                    } catch (exception: FileNotFoundException) {
                        // Prints the stack trace of this exception
                        exception.printStackTrace()
                        null
                    }
                    // Copy the image into temp file stream
                    if (inputStream != null) {
                        // Copies in 4096-byte chunks until read returns -1.
                        val buffer = ByteArray(4096)
                        var len: Int
                        while (inputStream.read(buffer).also { len = it } != -1) {
                            outputStream!!.write(buffer, 0, len)
                        }
                        inputStream.close()
                    }
                    // Closed before decoding so that all bytes are on disk.
                    outputStream?.close()
                    // Now retrieve a bitmap from new file to compress it
                    imagesToDelete.add(file.name)
                    // An undecodable file is skipped for imageList, but its name is still queued
                    // for deletion above.
                    BitmapFactory.decodeFile(file.absolutePath)?.let {
                        // Compress the new image file
                        val newFile = file.let { file ->
                            // File is correctly decoded, so now compress image
                            Compressor.compress(viewModel.appContext, file) {
                                // Check SDK
                                val format = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    // WEBP_LOSSY exists from API 30 (R). Older versions use the
                                    // deprecated WEBP.
                                    Bitmap.CompressFormat.WEBP_LOSSY
                                } else @Suppress("DEPRECATION") Bitmap.CompressFormat.WEBP
                                // Configure the compression options
                                default(
                                    format = format,
                                    quality = 70
                                )
                                // Set the storage destination requirements
                                viewModel.appContext.filesDir?.apply {
                                    // Create the directory for the journal entries in app files if not exists
                                    val journalDir = File("$absolutePath${File.separator}journal")
                                    if (!journalDir.exists()) {
                                        journalDir.mkdirs()
                                    }
                                    // Create the directory for the entry which contains pictures if not exists
                                    val entryDir = File("$journalDir${File.separator}${entryId}")
                                    // The directory is named by entryId, the same path the delete
                                    // coroutine removes.
                                    if (!entryDir.exists()) {
                                        entryDir.mkdirs()
                                    }
                                    // Create a new file instance with topic id and image name
                                    val imageFile = File(
                                        entryDir,
                                        "${File.separator}${entryId}_${entry.topicId}_${index}_${addedDate.time}.webp"
                                    )
                                    // Delete any existing file
                                    if (imageFile.exists()) {
                                        // The file name is
                                        // <entryId>_<topicId>_<index>_<millis>.webp, for example
                                        // 12_3_0_123456.webp. An existing file is replaced so that
                                        // the destination starts empty.
                                        imageFile.delete()
                                    }
                                    // Create a file instance
                                    imageFile.createNewFile()
                                    // Set it as the destination file
                                    destination(imageFile)
                                }
                            }
                        }
                        // Save the added image with its real destination and pictures id
                        image.entryId = entryId
                        // The new path lies under filesDir, so a later run skips this image as
                        // already stored.
                        image.path = newFile.absolutePath
                        image.addedDate = addedDate
                        imageList.add(image)
                    }
                }
            }
            // Check if all images were added to app destination
            if (visitedImages == viewModel.imagesToInsert.size) {
                // Indicate added images have been correctly saved
                viewModel.entryPublished.value = Event(true)
                viewModel.exit.value = true
                viewModel.loading.value = true
                // Check if we are in edition or insertion mode
                if (viewModel.editionEntry != null) {
                    // We are in edition mode
                    viewModel.postMessage(viewModel.appContext.getString(R.string.journal_edition_edited_message))
                    // Edition mode sets editedTopicId and insertion mode sets publishedTopicId,
                    // each with the selected topic id, or null when no topic is selected.
                    viewModel.editedTopicId.value = viewModel.topic?.id
                }
                // We are in insertion mode
                else {
                    // Notify entry insertion
                    viewModel.postMessage(viewModel.appContext.getString(R.string.journal_insertion_published_message))
                    // Refresh entry list according to selected entry topic
                    viewModel.publishedTopicId.value = viewModel.topic?.id
                }
            }
            // Delete draft preference
            viewModel.preferencesController.saveJournalDraftEntry(
                viewModel.topic?.id ?: 0,
                null
            )
            // Delete the removed images and the copied source files
            val cacheDir = viewModel.appContext.cacheDir
            // Removed images and the temporary copies are deleted before the new image rows are
            // saved.
            withContext(Dispatchers.IO) {
                JournalDeleteImagesContinuation(this@apply, viewModel.imagesToRemove, imagesToDelete, cacheDir).run()
            }
            // Then save corresponding image pictures
            withContext(Dispatchers.IO) {
                // Indicate which images were added
                JournalSaveImagesContinuation(this@apply, imageList).save()
            }
        }
    }
}
