/*
 * Fetches a memento's blooms by passing its parsed bloom ids and the remote data source to a
 * shared helper on the IO dispatcher.
 */
package app.data.repository

import app.util.CoroutineUtils
import app.data.result.Result
import io.garremex.blooming.data.models.blooms.Bloom
import io.garremex.blooming.data.models.memento.Memento
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BloomsFromMementoCoroutine(private val repository: MementoRepository, private val memento: Memento) {

    suspend operator fun invoke(): Result<List<Bloom>> {
        return withContext(Dispatchers.IO) {
            // E.g. "a;;b" gives [a, b], while null blooms give a single empty id.
            val bloomIds = memento.blooms?.split(";")?.filter { it.isNotEmpty() } ?: listOf("")
            CoroutineUtils.mementosByListFetch(repository.mementoRemoteDataSource, bloomIds)
        }
    }
}
