/*
 * Base bloom-list view model that toggles a bloom's favorite through the repository in
 * viewModelScope, which is cancelled when the view model is cleared.
 */
package app.ui.base.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.data.repository.BloomRepository
import io.garremex.blooming.data.models.blooms.Bloom
import kotlinx.coroutines.launch

open class ListViewModel(
    appContext: Application,
    val repository: BloomRepository
) : BaseViewModel(appContext) {

    fun updateFavorite(bloom: Bloom) {
        viewModelScope.launch {
            repository.toggleFavorite(bloom)
        }
    }
}
