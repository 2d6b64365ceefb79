/*
 * Runs the settings screen's clear actions in viewModelScope and confirms each with a posted
 * message.
 */
package app.settings

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.storage.clear.ClearManager
import io.garremex.blooming.R
import kotlinx.coroutines.launch

class SettingsViewModel(private val appContext: Application) : BaseViewModel(appContext) {

    var unusedDataCleared = false
    var cacheCleared = false

    fun clearUnusedData() {
        viewModelScope.launch {
            // Once a clear has finished, the flag skips further ClearManager calls, yet the
            // confirmation is still posted every time.
            if (!unusedDataCleared) {
                ClearManager.clearUnusedData(appContext)
                unusedDataCleared = true
            }
            postMessage(appContext.getString(R.string.unused_data_cleared))
        }
    }

    fun clearCache() {
        viewModelScope.launch {
            if (!cacheCleared) {
                ClearManager.clearCache(appContext)
                cacheCleared = true
            }
            postMessage(appContext.getString(R.string.cache_cleared))
        }
    }

}
