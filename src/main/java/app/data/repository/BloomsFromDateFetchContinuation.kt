/*
 * Requests the blooms for the stored date from the repository's remote data source on the IO
 * dispatcher and returns the Result of that call.
 */
package app.data.repository

import app.data.remote.getBloomsFromDate
import app.data.result.Result
import io.garremex.blooming.data.models.blooms.Bloom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

class BloomsFromDateFetchContinuation(val repository: BloomRepository, val date: Date) {

    suspend fun fetch(): Result<List<Bloom>> =
        withContext(Dispatchers.IO) { getBloomsFromDate(repository.bloomRemoteDataSource, date) }

}
