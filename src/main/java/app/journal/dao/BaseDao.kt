/*
 * Generic Room DAO base that the entity DAOs extend for insert, update, delete and upsert. Inserts
 * ignore conflicts and return -1 for a skipped row. The upsert methods use that -1 to decide which
 * objects to update, all inside one transaction.
 */
package app.journal.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Transaction
import androidx.room.Update

@Dao
abstract class BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(obj: T): Long
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertAll(objList: List<T>): List<Long>

    @Update
    abstract fun update(obj: T): Int
    @Update
    abstract fun updateAll(objList: List<T>): Int

    @Delete
    abstract fun delete(obj: T)
    @Delete
    open fun deleteAll(objList: List<T>) { objList.forEach { delete(it) } }


    /**
     * Returns the new row id, or -1 when the row already existed and was updated instead; the
     * update count is discarded.
     */
    @Transaction
    open fun upsert(obj: T): Long {
        val id = insert(obj)
        return if (id == -1L) { // object already exists, so update instead
            update(obj)
            id
        } else {
            id
        }
    }

    @Transaction
    open fun upsertAll(objList: List<T>) {
        // insertResult lines up index for index with objList, so each -1 at index i maps back to
        // objList[i].
        val insertResult = insertAll(objList)
        val updateList: MutableList<T> = ArrayList()

        // Rows whose insert was ignored (-1) already exist and get updated
        for (i in insertResult.indices) {
            if (insertResult[i] == -1L) {
                updateList.add(objList[i])
            }
        }

        if (updateList.isNotEmpty()) {
            updateAll(updateList)
        }
    }
}
