/*
 * Fetches the app version history through the repository's remote data source, running the request
 * on the IO dispatcher and returning its Result.
 */
package app.data.repository

import app.data.remote.getAppHistoryVersions
import app.data.result.Result
import io.garremex.blooming.data.models.about.AboutAppVersion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppVersionsFetchContinuation(val repository: AppVersionRepository) {

    suspend fun fetch(): Result<List<AboutAppVersion>> =
        withContext(Dispatchers.IO) { getAppHistoryVersions(repository.appVersionRemoteDataSource) }

}
