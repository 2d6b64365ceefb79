package app.journal.coroutines

import io.garremex.blooming.data.models.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This class helps to notify user entry is posted
 *
 * @param viewModel The associated [JournalViewModel]
 *
 * @see CoroutineScope
 */
class NewEntryPostedCoroutine(private val viewModel: JournalViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Check if we should ask user to review or not
        val count = viewModel.journalRepository.getAllEntryExports().size
        // The review request is gated on at least 24 exported entries and on the preferences
        // check. The three writes below run only when both hold.
        if (count >= 24 && viewModel.preferencesController.shouldRequestInAppReview()) {
            // Increase the counter
            viewModel.preferencesController.advanceInAppReviewCount()
            // Indicate we asked for an in app review
            viewModel.preferencesController.setRateApp(true)
            // The rate notification closed value is reset to 0 together with marking the review as
            // requested.
            viewModel.preferencesController.setRateNotifClosed(0)
            // Emit the event on the main thread
            withContext(Dispatchers.Main, NewEntryPostedNotifyCoroutine(viewModel))
        }
    }

    /**
     * This class helps to notify user entry is posted
     *
     * @param viewModel The associated [JournalViewModel]
     *
     * @see CoroutineScope
     */
    class NewEntryPostedNotifyCoroutine(private val viewModel: JournalViewModel) : suspend (CoroutineScope) -> Unit {

        /**
         * Runs through withContext(Dispatchers.Main) in the outer class, so the value is assigned
         * on the main thread.
         */
        override suspend fun invoke(scope: CoroutineScope) {
            // Publish the event to the observers
            viewModel.reviewRequestEvent.value = Event(true)
        }
    }
}
