package app.journal.coroutines

import app.util.DateUtils
import io.garremex.blooming.data.models.journal.JournalEntry
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * This class helps to delete a journal entry and its pictures
 *
 * @param viewModel The associated [JournalViewModel]
 * @param journalEntry The concerned [JournalEntry]
 *
 * @see CoroutineScope
 */
class JournalEntryDeleteCoroutine(private val viewModel: JournalViewModel, private val journalEntry: JournalEntry) : suspend (CoroutineScope) -> Unit {

    /**
     * If filesDir is null, nothing is deleted: the daily review flag, the database rows and the
     * pictures all stay.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Only delete when the app files directory is available
        viewModel.appContext.filesDir?.let { filesDir ->
            viewModel.journalRepository.apply {
                // A deleted daily review (topic 4) is no longer done for today
                if (journalEntry.topicId == 4) {
                    // The map holds a single key, today's start-of-day millis, set to false.
                    preferencesController.setDailyReviewDoneMap(hashMapOf(
                        DateUtils.startOfToday().timeInMillis to false
                    ))
                }
                // Delete the entry and its images in dao
                journalLocalDataSource.dao.delete(journalEntry)
                // The pictures directory path filesDir/journal/<entry id> matches the one
                // InsertEntryCoroutine writes into.
                journalLocalDataSource.imageDao.deleteImagesForEntry(journalEntry.id)
                // Delete the entry pictures directory
                File(filesDir.absolutePath + File.separator + "journal" + File.separator + journalEntry.id).deleteRecursively()
            }
        }
    }

}
