/*
 * Room DAO for journal images that adds a bulk delete of every image row tied to one entry.
 */
package app.journal.dao

import androidx.room.Dao
import androidx.room.Query
import io.garremex.blooming.data.models.journal.JournalImage

@Dao
abstract class JournalImageDao : BaseDao<JournalImage>() {

    @Query("DELETE FROM journal_images WHERE entryId = :entryId")
    abstract fun deleteImagesForEntry(entryId: Int)

}
