/*
 * Each invocation wraps the local DAO query for app versions with code 2010000 into LiveData
 * through CoroutineUtils.asLiveData.
 */
package app.data.repository

import androidx.lifecycle.LiveData
import app.util.CoroutineUtils
import io.garremex.blooming.data.models.about.AboutAppVersion

class AppVersionsLookup(private val repository: AppVersionRepository) : () -> LiveData<List<AboutAppVersion>> {
    override fun invoke(): LiveData<List<AboutAppVersion>> =
        CoroutineUtils.asLiveData(repository.appVersionLocalDataSource.dao.getAppVersionsByCode(2010000))
}
