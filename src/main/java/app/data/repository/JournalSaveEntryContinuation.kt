/*
 * Upserts one journal entry through the journal DAO and returns the Long that upsert yields.
 */
package app.data.repository

import io.garremex.blooming.data.models.journal.JournalEntry

class JournalSaveEntryContinuation(val repository: JournalRepository, val entry: JournalEntry) {

    fun save(): Long =
        repository.journalLocalDataSource.dao.upsert(entry)

}
