package app.data.repository

import app.data.remote.AppVersionHistoryFetch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches the version history from the remote source on the IO dispatcher.
 */
class AppVersionsFetchContinuation(val repository: AppVersionRepository) {

    suspend fun fetch(): List<AboutAppVersion> =
        withContext(Dispatchers.IO, AppVersionHistoryFetch(repository.appVersionRemoteDataSource))

}
