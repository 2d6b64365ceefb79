package app.data.repository

import androidx.lifecycle.LiveData
import app.util.CoroutineUtils

/**
 * Runs the same fixed-code query as AppVersionsLookup.
 */
class AppVersionsRetryLookup(private val repository: AppVersionRepository) : () -> LiveData<List<AboutAppVersion>?> {
    override fun invoke(): LiveData<List<AboutAppVersion>?> =
        CoroutineUtils.asLiveData(repository.appVersionLocalDataSource.dao.getAppVersionsByCode(2010000))
}
