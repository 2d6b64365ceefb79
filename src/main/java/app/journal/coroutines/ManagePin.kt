/*
 * Toggles a journal entry's pin. An existing pin is deleted; otherwise a new pin is inserted
 * unless a premium or limit rule blocks it. Each outcome is reported through postMessage or
 * premiumSnackbar on the main dispatcher.
 */
package app.journal.coroutines

import io.garremex.blooming.R
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.journal.JournalEntryComplete
import io.garremex.blooming.data.models.journal.JournalPin
import io.garremex.blooming.data.models.journal.JournalSnackbarPremium
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun JournalViewModel.managePin(entry: JournalEntryComplete) {
    val appContext = this.appContext
    // Unpinning has no limit check, and the pin row itself is passed to the DAO delete.
    if (entry.pin != null) {
        analyticsJournalEntryAction("unpin")
        journalRepository.journalLocalDataSource.pinDao.delete(entry.pin!!)
        withContext(Dispatchers.Main) {
            postMessage(appContext.getString(R.string.journal_pin_entry_unpinned))
        }
    }
    // Show the premium snackbar if an entry is already pinned
    else if (!hasFilter && journalRepository.getEntryCount() != 0) {
        withContext(Dispatchers.Main) {
            premiumSnackbar.value = Event(JournalSnackbarPremium(
                "journal_pin_entry", appContext.getString(R.string.journal_pin_premium_snackbar, 5)))
        }
    }
    // Pin the entry while under the limit of 5 pins
    else if (journalRepository.getEntryCount() < 5) {
        analyticsJournalEntryAction("pin")
        journalRepository.journalLocalDataSource.pinDao.insert(
            JournalPin(
                entryId = entry.entry.id, createdAt = Date()
            )
        )
        withContext(Dispatchers.Main) {
            postMessage(appContext.getString(R.string.journal_pin_entry_pinned))
        }
    } else {
        withContext(Dispatchers.Main) {
            postMessage(appContext.getString(R.string.journal_pin_entries_limit_message, 5))
        }
    }
}
