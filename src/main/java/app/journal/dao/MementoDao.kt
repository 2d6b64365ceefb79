/*
 * Room DAO for t_memento. It provides LiveData reads of mementos authored strictly after a date,
 * newest first, and of a single memento by id, which emits null when no row matches.
 */
package app.journal.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import io.garremex.blooming.data.models.memento.Memento
import java.util.Date

@Dao
abstract class MementoDao : BaseDao<Memento>() {

    @Query("SELECT * FROM t_memento WHERE authoredOn > :date ORDER BY authoredOn DESC")
    abstract fun getMementosFromDate(date: Date): LiveData<List<Memento>>

    @Query("SELECT * FROM t_memento WHERE id = :id")
    abstract fun getMementoById(id: String): LiveData<Memento?>

    @Query("SELECT count(id) FROM t_memento WHERE language = :language")
    abstract fun deleteMementosOfOtherLanguages(language: String): Int

}
