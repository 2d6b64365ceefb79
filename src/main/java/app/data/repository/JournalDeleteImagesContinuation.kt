/*
 * Removes journal images: their rows through the image DAO, the file at each image's path, each
 * named file in dir that exists, and a "compressor" folder in dir with all it holds.
 */
package app.data.repository

import io.garremex.blooming.data.models.journal.JournalImage
import java.io.File

class JournalDeleteImagesContinuation(val repository: JournalRepository, val images: List<JournalImage>, val fileNames: List<String>, val dir: File) {
    fun run() {
        repository.journalLocalDataSource.imageDao.deleteAll(images)
        images.asSequence()
            .forEach { File(it.path).delete() }
        // Names are resolved against the absolute path of dir, and names with no file there are
        // skipped.
        fileNames.forEach { name ->
            val file = File(dir.absolutePath, name)
            if (file.exists())
                file.delete()
        }
        val file = File(dir.absolutePath, "compressor")
        if (file.exists())
            file.deleteRecursively()
    }
}
