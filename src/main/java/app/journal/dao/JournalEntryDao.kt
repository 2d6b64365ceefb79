/*
 * Room DAO for journal entries. It provides paged and single-entry reads returning
 * JournalEntryComplete, counts, export rows, per-topic and per-month aggregates, and a date-range
 * topic query. Methods marked @Transaction run their query and any related-row loading in one
 * consistent transaction. The LiveData variants re-run whenever their tables change.
 */
package app.journal.dao

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import io.garremex.blooming.data.models.journal.JournalEntriesByTopic
import io.garremex.blooming.data.models.journal.JournalEntry
import io.garremex.blooming.data.models.journal.JournalEntryComplete
import io.garremex.blooming.data.models.journal.JournalEntryExport
import io.garremex.blooming.data.models.journal.JournalStatisticTotal
import io.garremex.blooming.data.models.journal.JournalTopicCount
import java.util.Date

@Dao
abstract class JournalEntryDao : BaseDao<JournalEntry>() {


    /**
     * A null dateLimit turns off the lower bound. isASC selects one of two CASE sort keys, and the
     * other key is NULL for every row, so isASC=false orders entries newest first. Pages are
     * produced through the returned factory.
     */
    @Transaction
    @Query("SELECT * FROM t_journal_entry " +
        "WHERE topic IN (:topics) AND (:dateLimit IS NULL OR timestamp >= :dateLimit) " +
        "ORDER BY CASE WHEN :isASC = 1 THEN timestamp END ASC, " +
        "CASE WHEN :isASC = 0 THEN timestamp END DESC")
    abstract fun getEntriesPagedByTopics(topics: Array<Int>, dateLimit: Date?, isASC: Boolean): DataSource.Factory<Int, JournalEntryComplete>

    @Query("SELECT COUNT(id) FROM t_journal_entry")
    abstract fun countEntries(): Int

    @Transaction
    @Query("SELECT je.id, COUNT(je.id) AS total, ji.image, ji.thumbnail, je.topic " +
        "FROM t_journal_entry je " +
        "LEFT JOIN t_journal_image ji " +
        "ON je.id = ji.entryId " +
        "GROUP BY je.topic")
    abstract fun getTopicCounts(): List<JournalTopicCount>

    @Query(value = "SELECT count(id) FROM t_journal_entry")
    abstract fun getEntryCountLive(): LiveData<Int>

    /**
     * Loads every entry at once, with no paging or ordering, and blocks the calling thread until
     * the read finishes.
     */
    @Query(value = "SELECT * FROM t_journal_entry")
    abstract fun getEntriesForExport(): List<JournalEntryExport>

    @Transaction
    @Query(value = "SELECT * FROM t_journal_entry WHERE id = :entryId")
    abstract fun getCompleteEntry(entryId: Int): LiveData<JournalEntryComplete?>

    @Query("SELECT count(*) FROM t_journal_entry")
    abstract fun countImages(): Int

    @Query("SELECT tag FROM t_journal_tag " +
        "INNER JOIN t_journal_entry_tag_m2m m ON tagId = id " +
        "WHERE m.entryId = :entryId")
    abstract fun getImagePathsForEntry(entryId: Int): List<String>

    /**
     * Treats timestamp as milliseconds: integer division by 1000 gives Unix seconds for datetime,
     * so 1700000000000 becomes 1700000000. Month and year come out as zero-padded strings computed
     * in UTC, and each month-year pair gets its own row.
     */
    @Query(
        value = "SELECT strftime(\"%m\", datetime(e.timestamp/1000, 'unixepoch')) as month, " +
                "strftime(\"%Y\", datetime(e.timestamp/1000, 'unixepoch')) as year, " +
                "COUNT(*) AS totalEntries " +
                "FROM t_journal_entry AS e " +
                "GROUP BY strftime(\"%m\", datetime(e.timestamp/1000, 'unixepoch')),strftime(\"%Y\", datetime(e.timestamp/1000, 'unixepoch'));"
    )
    abstract fun getStatisticTotals(): List<JournalStatisticTotal>

    @Query("SELECT tag FROM t_journal_tag")
    abstract fun getEntryDays(): List<String>

    @Query("SELECT tag FROM t_journal_tag")
    abstract fun getEntryDaysLive(): LiveData<List<String>>


    /**
     * BETWEEN is inclusive at both ends, so an entry stamped exactly at dateStart or dateEnd is
     * included in the result.
     */
    @Query("SELECT timestamp, topic FROM t_journal_entry WHERE timestamp BETWEEN :dateStart AND :dateEnd")
    abstract fun getEntriesByTopicBetween(dateStart: Date, dateEnd: Date): LiveData<List<JournalEntriesByTopic>>
}
