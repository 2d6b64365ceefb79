package app.journal.insertion

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.repository.JournalRepository
import app.journal.coroutines.JournalGridSpec
import app.settings.prefs.AppPreferencesController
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

/**
 * Holds the state of the journal entry editor: the picked topic and question, image lists, draft
 * saving, and a one-time flag driven by entry counts.
 */
class JournalInsertionViewModel(
    private val appContext: Application,
    private val journalRepository: JournalRepository,
    private val journalSpecification: JournalGridSpec,
    private val preferencesController: AppPreferencesController
) : BaseViewModel(appContext) {

    // Fields
    var selectedTopic: JournalTopic? = null
    var currentQuestion: String? = null
    var imageUri: Uri? = null
    /**
     * Set once, when the view model is built, in the device's default time zone and locale;
     * saveEntry stamps the draft with a fresh Date instead.
     */
    var publishedDate = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault()).time
    var journalEntry: JournalEntry? = null
    val questions = appContext.resources.getStringArray(R.array.journal_questions)
    var imageList = ArrayList<JournalImage>()
    var pendingImageList = ArrayList<JournalImage>()
    var removedImageList = ArrayList<JournalImage>()
    var specification = journalSpecification

    // LiveData
    val questionLive = MutableLiveData<String>()
    val titleLive = MutableLiveData<String>()
    val priorityLive = MutableLiveData<Int>()
    val editRequestLive = MutableLiveData<Boolean>()
    val galleryEventLive = MutableLiveData<Event<Boolean>>()
    val contentLive = MutableLiveData<String>()
    val loadingLive = MutableLiveData<Boolean>()
    val reminderRangeLive = MutableLiveData<Pair<Long, Long>>()
    val dateLive = MutableLiveData<Date>()
    val subtitleLive = MutableLiveData<String>()
    val hintLive = MutableLiveData<String>()
    val counterLive = MutableLiveData<Int>()
    val placeholderLive = MutableLiveData<String>()
    val visibleLive = MutableLiveData<Boolean>()
    val enabledLive = MutableLiveData<Boolean>()
    val checkedLive = MutableLiveData<Boolean>()
    val minLive = MutableLiveData<Int>()
    val maxLive = MutableLiveData<Int>()
    val pinnedLive = MutableLiveData<Boolean>()
    val archivedLive = MutableLiveData<Boolean>()
    val tagLive = MutableLiveData<String>()
    val sizeLive = MutableLiveData<Int>()
    val imagesLive = MutableLiveData<List<JournalImage>>()
    val navigationLive = MutableLiveData<Event<Int>>()
    val dismissLive = MutableLiveData<Event<Boolean>>()
    val progressLive = MutableLiveData<Int>()
    val snackbarLive = MutableLiveData<Event<JournalSnackbarPremium>>()
    val saveEnabledLive = MutableLiveData<Boolean>()

    // Init
    init {
        // The progress starts at the grid spec's spanQuaternary value.
        progressLive.value = journalSpecification.spanQuaternary
    }

    // Other
    fun pickRandomQuestion() {
        // random() throws NoSuchElementException if the journal_questions array is empty.
        currentQuestion = questions.random()
        questionLive.value = currentQuestion
    }

    /**
     * A null content still saves a draft, with a null entry, under the topic id. This is topic 0
     * when no topic is selected.
     */
    fun saveEntry(content: String?) {

        var entry : JournalEntryComplete? = null
        
        if (content != null) {

            // The id is 0 and the title is empty; the draft keeps only the topic, the content and
            // the current time.
            val jE = JournalEntry(
                id = 0,
                topicId = selectedTopic?.id ?: 0,
                title = "",
                content = content,
                publishedDate = Date())

            val jP = JournalPin(entryId = 0, created = Date())

            // The draft takes pendingImageList, not imageList or removedImageList.
            entry = JournalEntryComplete(
                entry = jE,
                images = pendingImageList,
                pin = jP)
        }

        preferencesController.saveJournalDraftEntry(
            selectedTopic?.id ?: 0,
            entry)
    }

    // Manage
    suspend fun manageInsertion() {
        val journalEntryDao = journalRepository.journalLocalDataSource.dao
        val entryCount = journalEntryDao.countEntries()
        // This runs at most once: it needs five or more entries, a zero countEntriesTotal, and the
        // flag still unset. Setting the flag below stops it from running again.
        if (entryCount >= 5 &&
            journalEntryDao.countEntriesTotal() == 0 &&
            !preferencesController.prefs.getBoolean(
                "pref_app_journal_insertion_images_menu_forced",
                false)) {
            // LiveData.value must be set on the main thread. The flag is written in the same
            // block, so it is stored only together with the value update.
            withContext(Dispatchers.Main) {
                saveEnabledLive.value = true
                preferencesController.putBooleanPref(
                    "pref_app_journal_insertion_images_menu_forced",
                    true)
            }
        }
    }
}
