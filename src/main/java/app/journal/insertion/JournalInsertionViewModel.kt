/*
 * Holds the state of the journal entry insertion screen: the chosen topic, title, date, three
 * image lists and many MutableLiveData fields it exposes. The image lists keep apart the images
 * already stored, those to add and those to remove. saveEntry builds a draft from the given text
 * and imagesToInsert and stores it through AppPreferences. The suspend function manageInsertion
 * reads counts from the DAO and may switch on forceImagesMenu on the main dispatcher.
 */
package app.journal.insertion

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.repository.JournalRepository
import app.journal.coroutines.JournalGridSpec
import app.settings.prefs.AppPreferences
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.journal.JournalEntry
import io.garremex.blooming.data.models.journal.JournalEntryComplete
import io.garremex.blooming.data.models.journal.JournalImage
import io.garremex.blooming.data.models.journal.JournalPin
import io.garremex.blooming.data.models.journal.JournalSnackbarPremium
import io.garremex.blooming.data.models.journal.JournalTopic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class JournalInsertionViewModel(
    val appContext: Application,
    val journalRepository: JournalRepository,
    private val journalSpecification: JournalGridSpec,
    val preferencesController: AppPreferences
) : BaseViewModel(appContext) {

    // Fields
    var topic: JournalTopic? = null
    var customTitle: String? = null
    var imageUri: Uri? = null
    /**
     * Set to the current time, in the default time zone and locale, when the view model is built.
     */
    var publishedDate = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault()).time
    var editionEntry: JournalEntry? = null
    /**
     * Read once from resources at construction. If this array were empty, pickRandomQuestion would
     * throw, because Array.random throws NoSuchElementException.
     */
    val questions = appContext.resources.getStringArray(R.array.journal_questions)
    var imagesAlreadyInserted = ArrayList<JournalImage>()
    var imagesToInsert = ArrayList<JournalImage>()
    var imagesToRemove = ArrayList<JournalImage>()
    /**
     * Starts as the constructor's grid spec but is a var, so it can be replaced later.
     */
    var specification = journalSpecification

    // LiveData
    val title = MutableLiveData<String>()
    val publishText = MutableLiveData<String>()
    val publishedTopicId = MutableLiveData<Int>()
    val isEdition = MutableLiveData<Boolean>()
    val entryPublished = MutableLiveData<Event<Boolean>>()
    val content = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()
    val dateRange = MutableLiveData<Pair<Long, Long>>()
    val date = MutableLiveData<Date>()
    val dateText = MutableLiveData<String>()
    val hint = MutableLiveData<String>()
    val imagesCount = MutableLiveData<Int>()
    val limitText = MutableLiveData<String>()
    val showChangeQuestion = MutableLiveData<Boolean>()
    val publishEnabled = MutableLiveData<Boolean>()
    val exit = MutableLiveData<Boolean>()
    val topicId = MutableLiveData<Int>()
    val characterLimit = MutableLiveData<Int>()
    val showCharacterLimit = MutableLiveData<Boolean>()
    val showDraftDialog = MutableLiveData<Boolean>()
    val pickImage = MutableLiveData<String>()
    val editedTopicId = MutableLiveData<Int>()
    val images = MutableLiveData<List<JournalImage>>()
    val removedImagePosition = MutableLiveData<Event<Int>>()
    val showImages = MutableLiveData<Event<Boolean>>()
    val maxImages = MutableLiveData<Int>()
    val goPremiumSnackbarMessage = MutableLiveData<Event<JournalSnackbarPremium>>()
    val forceImagesMenu = MutableLiveData<Boolean>()

    // Init
    init {
        // The image limit starts at the grid spec's spanQuaternary value.
        maxImages.value = journalSpecification.spanQuaternary
    }

    // Other
    fun pickRandomQuestion() {
        customTitle = questions.random()
        title.value = customTitle
    }

    fun saveEntry(content: String?) {

        var entry : JournalEntryComplete? = null
        
        // For null content, entry stays null and only the topic id is passed to
        // saveJournalDraftEntry.
        if (content != null) {

            // The draft has id 0 and an empty title, and its topicId is 0 when no topic is chosen.
            // Its publishedDate is the save time, not the publishedDate field.
            val draftEntry = JournalEntry(
                id = 0,
                topicId = topic?.id ?: 0,
                title = "",
                content = content,
                publishedDate = Date())

            // The pin's entryId of 0 matches the draft entry's id, since the draft has no stored
            // id.
            val draftPin = JournalPin(entryId = 0, createdAt = Date())

            // The draft takes imagesToInsert, not imagesAlreadyInserted or imagesToRemove.
            entry = JournalEntryComplete(
                entry = draftEntry,
                images = imagesToInsert,
                pin = draftPin)
        }

        // The topic id is passed on its own as well, so it is saved even when entry is null. With
        // no topic it is 0.
        preferencesController.saveJournalDraftEntry(
            topic?.id ?: 0,
            entry)
    }

    // Manage
    suspend fun manageInsertion() {
        // For example, with 5 entries, 0 images and the flag unset, forceImagesMenu becomes true
        // and the flag is stored. With 4 entries, nothing changes.
        val journalEntryDao = journalRepository.journalLocalDataSource.dao
        val entryCount = journalEntryDao.countEntries()
        // This runs at most once: it needs five or more entries, a zero countImages, and the
        // flag still unset. Setting the flag below stops it from running again.
        if (entryCount >= 5 &&
            journalEntryDao.countImages() == 0 &&
            !preferencesController.prefs.getBoolean(
                "pref_app_journal_insertion_images_menu_forced",
                false)) {
            // LiveData.value may only be set on the main thread, so this switch is needed whenever
            // the caller runs on another dispatcher. The pref is written in the same block, right
            // after the value is posted.
            withContext(Dispatchers.Main) {
                forceImagesMenu.value = true
                preferencesController.putBooleanPref(
                    "pref_app_journal_insertion_images_menu_forced",
                    true)
            }
        }
    }
}
