/*
 * Room DAO for t_bloom rows. It offers date-bounded reads, newest first, in both blocking and
 * LiveData forms, plus counts, paging by type and a pruning delete; all writes come from BaseDao.
 */
package app.journal.dao

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Query
import io.garremex.blooming.data.models.blooms.Bloom
import java.util.Date

@Dao
abstract class BloomDao : BaseDao<Bloom>() {

    @Query("SELECT * FROM t_bloom WHERE id IN (:ids)")
    abstract fun getBloomsByIds(ids: List<String>): LiveData<List<Bloom>>

    /**
     * The date bound is strict, so a bloom authored exactly at date is left out.
     */
    @Query("SELECT * FROM t_bloom WHERE authoredOn > :date ORDER BY authoredOn DESC")
    abstract fun getBloomsFromDate(date: Date): List<Bloom>

    @Query("SELECT * FROM t_bloom WHERE authoredOn > :date ORDER BY authoredOn DESC")
    abstract fun getLiveBloomsFromDate(date: Date): LiveData<List<Bloom>>

    @Query("SELECT COUNT(id) FROM t_bloom")
    abstract fun countFavorites(): Int

    /**
     * Deletes only rows that are older than date and were fetched before lastFetched, and keeps
     * any row with inLibrary set. Returns the number of rows removed.
     */
    @Query("DELETE FROM t_bloom WHERE authoredOn < :date AND fetched < :lastFetched AND inLibrary = 0")
    abstract fun deleteOutdated(date: Date, lastFetched: Date): Int

    @Query("SELECT count(id) FROM t_bloom WHERE type = :type")
    abstract fun countByType(type: String): Int

    @Query("SELECT * FROM t_bloom WHERE type = :type ORDER BY authoredOn DESC")
    abstract fun getBloomsByTypePaged(type: String): DataSource.Factory<Int, Bloom>
}
