/*
 * Holds the state for showing one journal entry. It keeps a nullable current entry, and separate
 * MutableLiveData holders for its title, content, topic, date, images, gallery event and whole
 * entry. Image paths are kept in a plain list.
 */
package app.journal.detail

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.repository.JournalRepository
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.Gallery
import io.garremex.blooming.data.models.journal.JournalEntryComplete
import io.garremex.blooming.data.models.journal.JournalImage
import io.garremex.blooming.data.models.journal.JournalTopic

/**
 * Both constructor arguments stay public properties, and appContext is also handed to
 * BaseViewModel.
 */
class JournalEntryViewModel(val appContext: Application, val repository: JournalRepository) : BaseViewModel(appContext) {


    // region ATTRIBUTES
    // The current journal entry
    var journalEntry: JournalEntryComplete? = null
    val titleLive = MutableLiveData<String>()
    val contentLive = MutableLiveData<String>()
    val topicLive = MutableLiveData<JournalTopic>()
    val dateLive = MutableLiveData<String>()
    val imagesLive = MutableLiveData<List<JournalImage>>()
    // The event live for the journal images gallery
    val galleryEventLive = MutableLiveData<Event<Gallery>>()
    // List of image paths
    val imagePaths = ArrayList<String>()
    /**
     * Unlike journalEntry, which is a plain nullable property, this holder lets observers react
     * when the whole entry is set.
     */
    val entryLive = MutableLiveData<JournalEntryComplete>()
    // endregion

}
