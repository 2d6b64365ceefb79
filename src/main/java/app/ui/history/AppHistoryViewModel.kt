/*
 * Exposes the app version history as LiveData of Result, picked once when the view model is built.
 * If the stored fetch time is stale, it uses resultLiveData with a lookup, a fetch and a store
 * step. Otherwise it only looks up stored versions through liveDataOrError, passing
 * error_empty_app_version.
 */
package app.ui.history

import android.app.Application
import androidx.lifecycle.LiveData
import app.base.BaseViewModel
import app.data.result.Result
import app.data.repository.AppVersionRepository
import app.data.repository.AppVersionsFetchContinuation
import app.data.repository.AppVersionsLookup
import app.data.repository.AppVersionsStoreContinuation
import app.util.CoroutineUtils
import app.util.resultLiveData
import io.garremex.blooming.R
import io.garremex.blooming.data.models.about.AboutAppVersion

class AppHistoryViewModel(
    appContext: Application,
    repository: AppVersionRepository
) : BaseViewModel(appContext) {

    val appVersions: LiveData<Result<List<AboutAppVersion>>>

    init {
        val preferences = repository.preferencesController
        // A missing key reads as 0, so any timestamp past 86400 seconds triggers the refresh path
        // on the first launch.
        val lastUpdateKey = preferences.keyAppHistoryVersionFetchedTime
        // Stored time more than a day old: refresh, otherwise only read what is stored
        appVersions = if (preferences.prefs.getLong(lastUpdateKey, 0L) + 86400 < repository.timestampSeconds) {
            // Example: stored 1000 and now 90000 gives 87400 < 90000, so versions are refetched
            // and stored.
            resultLiveData(
                { AppVersionsLookup(repository)() },
                { AppVersionsFetchContinuation(repository).fetch() },
                { AppVersionsStoreContinuation(repository).store(it) }
            )
        } else {
            CoroutineUtils.liveDataOrError({ AppVersionsLookup(repository)() }, R.string.error_empty_app_version)
        }
    }
}
