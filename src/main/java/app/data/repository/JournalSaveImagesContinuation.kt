package app.data.repository

import io.garremex.blooming.data.models.journal.JournalImage

class JournalSaveImagesContinuation(val repository: JournalRepository, val images: List<JournalImage>) {

    /**
     * Stores all the images through the tag DAO in one call.
     */
    fun save() = repository.journalLocalDataSource.tagDao.insertAll(images)

}
