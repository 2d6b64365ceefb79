/*
 * Each invocation returns the local DAO query for app versions with code 2010000 as is, with no
 * asLiveData wrapping.
 */
package app.data.repository

import androidx.lifecycle.LiveData
import io.garremex.blooming.data.models.about.AboutAppVersion

class AppVersionsRetryLookup(private val repository: AppVersionRepository) : () -> LiveData<List<AboutAppVersion>> {
    override fun invoke(): LiveData<List<AboutAppVersion>> =
        repository.appVersionLocalDataSource.dao.getAppVersionsByCode(2010000)
}
