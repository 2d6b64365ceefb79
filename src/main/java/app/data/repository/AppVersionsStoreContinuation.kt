/*
 * Stores fetched app versions in the local data source and records the fetch time in epoch
 * seconds.
 */
package app.data.repository

import io.garremex.blooming.data.models.about.AboutAppVersion

class AppVersionsStoreContinuation(val repository: AppVersionRepository) {

    fun store(list: List<AboutAppVersion>) {
        // An empty list keeps the earlier fetch time, yet insertAll still runs with it.
        if (list.isNotEmpty())
            repository.preferencesController.apply {
                setLongPref(keyAppHistoryVersionFetchedTime, repository.timestampSeconds)
            }
        repository.appVersionLocalDataSource.insertAll(list)
    }

}
