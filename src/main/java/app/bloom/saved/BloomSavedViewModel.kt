/*
 * Holds the list state for saved blooms of one type and turns share requests into one-shot events.
 * Setting typeQuery maps the type to a new paged DAO query, and blooms switches to that query's
 * live pages, so blooms emits nothing until typeQuery has a value. shareToExternal stores the
 * bitmap before it posts the share event.
 */
package app.bloom.saved

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList
import androidx.paging.toLiveData
import app.data.repository.BloomRepository
import app.bloom.getShareMessage
import c.a.a.graphics.BitmapStorage
import app.settings.prefs.AppPreferences
import app.ui.base.viewmodel.ListViewModel
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.blooms.Bloom
import io.garremex.blooming.data.models.blooms.BloomShare

class BloomSavedViewModel(
    private val appContext: Application,
    repository: BloomRepository,
    private val preferencesController: AppPreferences
) : ListViewModel(appContext, repository) {

    val shareResult = MutableLiveData<Event<BloomShare>>()

    val typeQuery = MutableLiveData<String>()

    /**
     * Each new type builds a fresh paged query loading six rows per page, and the old source is
     * dropped by the switchMap below.
     */
    private val pagedResult = Transformations.map(typeQuery) { type ->
        repository.bloomLocalDataSource.dao.getBloomsByTypePaged(type).toLiveData(pageSize = 6)
    }

    val blooms: LiveData<PagedList<Bloom>> = Transformations.switchMap(pagedResult) { it }

    fun shareToExternal(bloom: Bloom, bitmap: Bitmap) {
        // The saved bitmap's URI is what the receiving app reads, so saving must finish before the
        // event is posted.
        val bitmapUri = BitmapStorage.save(appContext, bitmap)
        // Wrapping the share in an Event lets the observer consume it once, even after a
        // configuration change.
        shareResult.value = Event(BloomShare(
            bitmapUri,
            bloom.getShareMessage(appContext, preferencesController.isDeveloperShareBloomsSupplementEnabled())
            )
        )
    }
}
