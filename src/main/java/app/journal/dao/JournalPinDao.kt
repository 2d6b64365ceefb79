/*
 * Room DAO for pins that mark journal entries. It reads pinned entries, newest first, and counts
 * the pin rows.
 */
package app.journal.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import io.garremex.blooming.data.models.journal.JournalEntryComplete
import io.garremex.blooming.data.models.journal.JournalPin

@Dao
abstract class JournalPinDao : BaseDao<JournalPin>() {


    /**
     * The inner join keeps only those entries that have a matching row in t_journal_pin.
     */
    @Transaction
    @Query("SELECT * FROM t_journal_entry e " +
            "INNER JOIN t_journal_pin p on p.entryId = e.id " +
            "ORDER BY timestamp DESC")
    abstract fun getPinnedEntries(): LiveData<List<JournalEntryComplete>>

    @Query("SELECT COUNT(entryId) FROM t_journal_pin")
    abstract fun countPins(): Int

}
