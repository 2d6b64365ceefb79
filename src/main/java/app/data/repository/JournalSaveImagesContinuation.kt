package app.data.repository

import io.garremex.blooming.data.models.journal.JournalImage

class JournalSaveImagesContinuation(val repository: JournalRepository, val images: List<JournalImage>) {

    /**
     * Stores all the images through the image DAO in one call.
     */
    fun save() = repository.journalLocalDataSource.imageDao.insertAll(images)

}
