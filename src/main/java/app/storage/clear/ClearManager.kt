/*
 * Provides two suspend routines for freeing storage. clearCache empties the app cache directory
 * and Glide's memory and disk caches. clearUnusedData runs the repository deletion step on IO,
 * clears Firestore's local persistence, and deletes the journal/export directory under filesDir.
 * The repository and Firestore are injected lazily through Koin.
 */
package app.storage.clear

import android.content.Context
import app.data.repository.BloomDeleteContinuation
import app.data.repository.BloomRepository
import com.bumptech.glide.Glide
import com.google.firebase.firestore.FirebaseFirestore
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object ClearManager : KoinComponent {

    private val repository by inject<BloomRepository>()
    private val firestore by inject<FirebaseFirestore>()

    suspend fun clearCache(context: Context) {
        val cache = context.cacheDir
        cache.deleteRecursively()
        Glide.get(context).apply {
            // Runs on the caller's dispatcher, unlike the disk clear below.
            clearMemory()
        }
        // Glide only allows clearing the disk cache off the main thread
        withContext(Dispatchers.IO) { Glide.get(context).clearDiskCache() }
    }

    suspend fun clearUnusedData(context: Context) {

        withContext(Dispatchers.IO) { BloomDeleteContinuation(repository).run() }

        firestore.clearPersistence()

        withContext(Dispatchers.IO) {
            context.filesDir?.let { filesDir ->
                val dir = File(filesDir.absolutePath + File.separator + "journal" + File.separator + "export")
                if (dir.exists()) dir.deleteRecursively()
            }
        }
    }
}
