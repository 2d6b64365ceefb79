/*
 * Holds the state of the memento detail screen. `blooms` is filled from outside, by
 * MementoWebViewClient once the page has loaded. `shareEvents` carries share values wrapped in
 * Event.
 */
package app.memento.detail

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.data.repository.BloomRepository
import app.data.repository.MementoRepository
import app.settings.prefs.AppPreferences
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.blooms.Bloom
import io.garremex.blooming.data.models.blooms.BloomComplete
import io.garremex.blooming.data.models.blooms.BloomShare
import kotlinx.coroutines.launch

class MementoDetailViewModel(
        val appContext: Application,
        val mementoRepository: MementoRepository,
        val bloomRepository: BloomRepository,
        val preferencesController: AppPreferences
) : BaseViewModel(appContext) {

    val shareEvents = MutableLiveData<Event<BloomShare>>()
    val blooms = MutableLiveData<List<BloomComplete>>()

    /**
     * The toggle runs in viewModelScope, so it is cancelled if the ViewModel is cleared before the
     * repository call finishes.
     */
    fun updateFavorite(bloom: Bloom) {
        viewModelScope.launch {
            bloomRepository.toggleFavorite(bloom)
        }
    }
}
