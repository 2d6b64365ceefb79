package app.data.repository

import app.data.remote.BloomsFromDateFetch
import io.garremex.blooming.data.models.blooms.Bloom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

/**
 * Fetches blooms for the given date from the remote source on the IO dispatcher.
 */
class BloomsFromDateFetchContinuation(val repository: BloomRepository, val date: Date) {

    suspend fun fetch(): List<Bloom> =
        withContext(Dispatchers.IO, BloomsFromDateFetch(repository.bloomRemoteDataSource, date))

}
