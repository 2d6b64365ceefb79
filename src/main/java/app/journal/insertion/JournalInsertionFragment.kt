/*
 * Drives the screen for writing a new journal entry or editing an existing one. onCreate registers
 * the camera, gallery and permission launchers. onViewCreated wires click handlers and a text
 * watcher that write into JournalInsertionViewModel LiveData, and observers that push those values
 * back into the views, so most UI changes go from a handler to the view model to an observer to a
 * view. The arguments choose the mode: "extra.journalTopic" starts an insertion, restoring a
 * stored draft if there is one, and "extra.journalEntryComplete" loads an entry for editing. The
 * toolbar arrow, the home item, system back and an exit value of false all lead to
 * confirmDiscardOrExit.
 */
package app.journal.insertion

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.PopupMenu
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import c.a.a.analytics.AnalyticsLogger
import app.base.BaseFragment
import app.datepicker.DatePickerHelper
import app.journal.coroutines.JournalGridSpec
import app.journal.coroutines.JournalImageAdapter
import app.journal.coroutines.JournalIndexListener
import app.journal.image.JournalImageCallback
import app.util.cleanDir
import app.util.format
import app.util.getCalendar
import app.util.getColorFromAttr
import app.util.observeWith
import app.util.setDrawableTintColor
import app.util.showConfirmDialog
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.google.android.material.snackbar.Snackbar
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.journal.JournalEntry
import io.garremex.blooming.data.models.journal.JournalEntryComplete
import io.garremex.blooming.data.models.journal.JournalImage
import io.garremex.blooming.data.models.journal.JournalSnackbarPremium
import io.garremex.blooming.data.models.journal.JournalTopic
import io.garremex.blooming.data.models.journal.getJournalTopicByIdComplete
import io.garremex.blooming.ui.features.journal.insertion.JournalInsertionActivity
import kotlinx.android.synthetic.main.fragment_journal_insertion.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Serves as both JournalIndexListener and JournalImageCallback, and hands itself to
 * JournalImageAdapter in both roles, so delete taps on image rows come back to
 * onImageDeleteClicked.
 */
class JournalInsertionFragment : BaseFragment<JournalInsertionViewModel>(), JournalIndexListener,
    JournalImageCallback {

    companion object {}

    /**
     * Resolved lazily through Koin, so the view model is first looked up on first access, which
     * here is onStart or onViewCreated.
     */
    override val viewModel: JournalInsertionViewModel by inject()
    val analytics: AnalyticsLogger by inject()
    /**
     * Nullable because the launcher is registered in onCreate and set back to null in onDestroy,
     * after it is unregistered.
     */
    var permissionsLauncher: ActivityResultLauncher<Array<String>>? = null
    /**
     * Starts as today at noon local time, with seconds and milliseconds cleared; for example, a
     * current time of 21:30 gives 12:00:00.000 of the same day. The date observer later overwrites
     * it with the view model's date.
     */
    private var selectedDate: Date = run {
        val cal = Calendar.getInstance().apply {
            time = Date()
        }
        Calendar.getInstance().apply {
            set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
            set(Calendar.HOUR_OF_DAY, 12)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time
    }

    /**
     * Set by showImagesMenu so that the forceImagesMenu observer opens the popup at most until the
     * user has seen it once.
     */
    private var imagesMenuShown = false
    /**
     * Cached from maxImages so the imagesCount observer can render "count/limit" without reading
     * the specification again.
     */
    private var imageLimit = 0

    /**
     * Receives the picker's positive-button selection and turns it into a local noon Date. Reading
     * it in UTC keeps the picked day; in a UTC-5 zone, the same instant read locally would fall on
     * 19:00 of the previous day.
     */
    private val dateSelectedListener = MaterialPickerOnPositiveButtonClickListener<Long> { selection ->
        // The picker's selection is midnight UTC of the picked day, so it is read in UTC.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            // A null selection falls back to 0 ms, so the day taken is the epoch day.
            timeInMillis = selection ?: 0L
        }
        val calendarYear = calendar.get(Calendar.YEAR)
        val calendarMonth = calendar.get(Calendar.MONTH)
        val calendarDay = calendar.get(Calendar.DAY_OF_MONTH)
        // Keep the selected day, at noon local time
        val dateToReturn = Calendar.getInstance().apply {
            set(calendarYear, calendarMonth, calendarDay)
            set(Calendar.HOUR_OF_DAY, 12)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time

        // Date equality compares milliseconds, and both values are normalised to noon, so picking
        // the already selected day changes nothing.
        val previousDate = selectedDate

        // publishedDate is what the publish handler stores, date keeps selectedDate in sync
        // through its observer, and dateText relabels the change_date button.
        if (previousDate != dateToReturn) {
            selectedDate = dateToReturn
            viewModel.publishedDate = selectedDate
            viewModel.date.value = selectedDate
            viewModel.dateText.value = viewModel.publishedDate.format(
                viewModel.appContext.getString(R.string.journal_insertation_date_format)
            )
        }
    }

    /**
     * Built when the fragment object is created, so it exists before any view and survives view
     * recreation while the fragment instance lives.
     */
    private val imageAdapter = JournalImageAdapter(this, this, R.layout.item_journal_detail_entry_image)
    var takePictureLauncher: ActivityResultLauncher<Uri>? = null
    var pickImageLauncher: ActivityResultLauncher<String>? = null

    /**
     * Rebuilds specification from the preferences on every start. It then republishes the image
     * cap and the current list, so the counter and the adapter match imagesToInsert after
     * returning from another screen.
     */
    override fun onStart() {
        super.onStart()
        viewModel.specification = JournalGridSpec(viewModel.preferencesController)
        viewModel.maxImages.value = viewModel.specification.spanQuaternary
        viewModel.imagesCount.value = viewModel.imagesToInsert.size
        viewModel.images.value = viewModel.imagesToInsert
    }

    override fun getLayoutId() = R.layout.fragment_journal_insertion

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24dp)
        // Goes through the same draft check as the system back action.
        toolbar.setNavigationOnClickListener { confirmDiscardOrExit() }
        // The cast throws ClassCastException if this fragment is hosted by any other activity.
        val insertionActivity = activity as JournalInsertionActivity

        // The title depends on whether the activity intent carries a topic extra. The later mode
        // setup reads the fragment arguments instead.
        val defaultTitle = if (insertionActivity.intent.getSerializableExtra(
                "extra.journalTopic"
            ) as JournalTopic? != null
        ) {
            insertionActivity.getString(R.string.journal_insertion_title)
        } else {
            insertionActivity.getString(R.string.journal_edition_title)
        }

        toolbar_title.text = defaultTitle
        recycler_images.adapter = imageAdapter
        recycler_images.layoutManager = LinearLayoutManager(
            recycler_images.context, LinearLayoutManager.HORIZONTAL, false
        )

        // Focuses the text field at once so typing can start without a tap.
        content.requestFocus()
        content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                text: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Recomputes the counter and publish state on every change. Typing 12 characters under
            // a limit of 500 shows "12/500", and an empty field disables publish.
            override fun afterTextChanged(text: Editable?) {
                val value = text.toString()
                viewModel.limitText.value = "${value.length}/${viewModel.topic?.characterLimit}"
                viewModel.publishEnabled.value = value.isNotEmpty()
            }
        })
        // Builds the entry to save. An edit reuses editionEntry, stamping editedDate with now and
        // copying publishedDate. A new entry takes the topic id (0 without a topic) and a title
        // from customTitle, then topic.titleInsertion, then an empty string.
        publish.setOnClickListener {
            val contentText = content.text.toString()
            val editionEntry = viewModel.editionEntry
            val entry = if (editionEntry != null) {
                editionEntry.editedDate = Date()
                editionEntry.publishedDate = viewModel.publishedDate
                editionEntry
            } else {
                JournalEntry().apply {
                    topicId = viewModel.topic?.id ?: 0
                    title = viewModel.customTitle ?: viewModel.topic?.titleInsertion ?: ""
                    publishedDate = viewModel.publishedDate
                }
            }
            entry.content = contentText.trim()
            // The label is blanked and the button disabled while loading shows, so a second tap
            // cannot start another insertion while the first is running.
            viewModel.publishText.value = " "
            viewModel.publishEnabled.value = false
            viewModel.loading.value = true
            // Runs in viewModelScope, so the insertion keeps going if this view is destroyed, and
            // it is handed the launched scope as its receiver.
            viewModel.viewModelScope.launch {
                InsertEntryCoroutine(viewModel, entry).invoke(this)
            }
        }

        // Tints the date button's drawable with the theme's textColorPrimary so the icon matches
        // the text colour.
        change_date.setDrawableTintColor(ContextCompat.getColor(requireContext(), requireContext().getColorFromAttr(android.R.attr.textColorPrimary)))
        change_date.setOnClickListener {
            // Chooses one of three outcomes. When isCompact is false, a premium snackbar is
            // posted. Topics 4 and 5 get an error message. Every other case posts dateRange, whose
            // observer opens the picker.
            if (!viewModel.specification.isCompact) {
                val message = viewModel.appContext.resources.getString(R.string.journal_insertion_change_date_premium_snackbar)
                viewModel.goPremiumSnackbarMessage.value =
                    Event(JournalSnackbarPremium("journal_change_date", message))
            } else if (viewModel.topic?.id == 4 || viewModel.topic?.id == 5) {
                viewModel.postMessage(viewModel.appContext.getString(R.string.journal_insertion_change_date_error))
            } else {
                val calendar = getCalendar()
                calendar.set(Calendar.HOUR_OF_DAY, 12)
                // From two days before to one day after
                val minDate = calendar.timeInMillis - 172800000L
                val maxDate = calendar.timeInMillis + 86400000L
                viewModel.dateRange.value = Pair(minDate, maxDate)
            }
        }

        add_image.setOnClickListener {
            showImagesMenu()
        }

        change_question.setOnClickListener {
            viewModel.pickRandomQuestion()
        }

        // Insertion mode. It runs only when the arguments hold a topic, and logs the screen before
        // filling the view model from that topic.
        arguments?.let {
            val topic = it.getSerializable("extra.journalTopic") as JournalTopic?
            if (topic != null) {
                analytics.logScreen("journal_insertion")
                viewModel.topic = topic
                viewModel.isEdition.value = false
                viewModel.publishText.value = viewModel.appContext.getString(R.string.journal_insertion_publish)
                viewModel.publishEnabled.value = false
                viewModel.showImages.value = Event(false)
                viewModel.topicId.value = topic.id
                viewModel.dateText.value = viewModel.publishedDate.format(
                    viewModel.appContext.getString(R.string.journal_insertation_date_format)
                )
                viewModel.date.value = viewModel.publishedDate
                // Topic 6 gets its title from pickRandomQuestion instead of
                // topic.titleInsertion, and also shows the change-question control.
                if (topic.id == 6) {
                    viewModel.showChangeQuestion.value = true
                    viewModel.pickRandomQuestion()
                } else {
                    viewModel.title.value = topic.titleInsertion
                }
                viewModel.hint.value = topic.hintInsertion
                // Drafts are stored per topic id. A found draft restores its trimmed text and, if
                // present, a fresh copy of its image list, so later edits do not change the stored
                // draft's list.
                if (viewModel.preferencesController.getJournalDraftMap()[topic.id] != null) {
                    val draft = viewModel.preferencesController.getJournalDraftMap()[topic.id]
                    viewModel.content.value = draft?.entry?.content?.trim()
                    if (draft?.images != null) {
                        viewModel.imagesToInsert = ArrayList(draft.images)
                        viewModel.images.value = viewModel.imagesToInsert
                    }
                }
                // A characterLimit of 0 means no limit. The counter, the separator and the length
                // filter stay in their default state in that case.
                if (topic.characterLimit != 0) {
                    viewModel.limitText.value = "0/${topic.characterLimit}"
                    viewModel.showCharacterLimit.value = true
                    viewModel.characterLimit.value = topic.characterLimit
                }
                // manageInsertion runs on the IO dispatcher, off the main thread.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.manageInsertion()
                }
            }
        }

        (arguments?.getSerializable("extra.journalEntryComplete") as JournalEntryComplete?)?.let { complete ->
            analytics.logScreen("journal_edition")
            // Edit mode, driven by the complete entry in the arguments. If both extras are
            // present, this block runs after the insertion block and overwrites its values.
            viewModel.isEdition.value = true
            viewModel.editionEntry = complete.entry
            // The topic is rebuilt from the entry's topicId using the current specification rather
            // than taken from the arguments.
            viewModel.topic = getJournalTopicByIdComplete(
                viewModel.editionEntry!!.topicId,
                viewModel.appContext,
                viewModel.specification
            )
            viewModel.editionEntry?.publishedDate?.let { viewModel.publishedDate = it }
            viewModel.publishText.value = viewModel.appContext.getString(R.string.journal_edition_edit)
            viewModel.publishEnabled.value = false
            viewModel.title.value = viewModel.editionEntry?.title
            viewModel.topicId.value = viewModel.editionEntry?.topicId
            viewModel.content.value = viewModel.editionEntry?.content?.trim()
            viewModel.hint.value = viewModel.topic?.hintInsertion
            viewModel.date.value = viewModel.editionEntry?.publishedDate
            viewModel.dateText.value = viewModel.editionEntry?.publishedDate?.format(
                viewModel.appContext.getString(R.string.journal_insertation_date_format)
            )
            // Same rule as insertion: a nonzero limit shows the counter and caps the input. The
            // counter starts at "0/limit", and the text watcher corrects it once the restored
            // content is set.
            if (viewModel.topic?.characterLimit != 0) {
                viewModel.limitText.value = "0/${viewModel.topic?.characterLimit}"
                viewModel.showCharacterLimit.value = true
                viewModel.characterLimit.value = viewModel.topic?.characterLimit
            }
            // Two separate copies of complete.images are kept. imagesToInsert can change while
            // imagesAlreadyInserted keeps the original list for the comparison in
            // confirmDiscardOrExit.
            viewModel.imagesAlreadyInserted = ArrayList(complete.images)
            viewModel.imagesToInsert = ArrayList(complete.images)
            // The image strip is shown only when the entry already has images, and the count and
            // adapter are filled from the editable copy.
            viewModel.showImages.value = Event(viewModel.imagesToInsert.isNotEmpty())
            viewModel.imagesCount.value = viewModel.imagesToInsert.size
            viewModel.images.value = viewModel.imagesToInsert
        }

        viewModel.title.observe(viewLifecycleOwner) {
            title.text = it
        }
        viewModel.hint.observeWith(viewLifecycleOwner, Observer {
            content.hint = it
        })
        // setText fires the text watcher, so the counter and publish state follow restored or
        // loaded content. The cursor is then moved to the end.
        viewModel.content.observeWith(viewLifecycleOwner, Observer {
            content.setText(it)
            content.setSelection(content.text.length)
        })
        viewModel.loading.observeWith(viewLifecycleOwner, Observer {
            progress.visibility = if (it) View.VISIBLE else View.GONE
        })
        // Replaces all input filters with a single LengthFilter, so the field rejects characters
        // beyond the limit.
        viewModel.characterLimit.observeWith(viewLifecycleOwner, Observer {
            content.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(it))
        })
        viewModel.topicId.observeWith(viewLifecycleOwner, Observer {
        })
        viewModel.isEdition.observeWith(viewLifecycleOwner, Observer {
        })

        // Each dateRange value opens the picker with the current selectedDate as the initial
        // selection, bounded by the pair's min and max milliseconds.
        viewModel.dateRange.observe(viewLifecycleOwner) {
            DatePickerHelper.INSTANCE.show(
                childFragmentManager,
                dateSelectedListener,
                selectedDate.time,
                it.first,
                it.second
            )
        }

        // Shows "0/limit" as soon as the cap is known. The imagesCount observer then replaces the
        // 0 with the real count.
        viewModel.maxImages.observe(viewLifecycleOwner) {
            imageLimit = it
            image_limit.text = getString(R.string.journal_insertion_image_limit, 0, imageLimit)
        }

        // Reads the one-shot content, logs the snackbar's action name to analytics, and shows it
        // with a premium action.
        viewModel.goPremiumSnackbarMessage.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.let { snackbarPremium ->
                val snackbar = Snackbar.make(
                    nested,
                    snackbarPremium.message,
                    Snackbar.LENGTH_LONG
                )
                analytics.logEvent(
                    "snackbar_premium_displayed",
                    Bundle().apply { putString("action", snackbarPremium.action) }
                )
                snackbar.setAction(getString(R.string.premium_snackbar_action), JournalSnackbarPremiumListener(snackbarPremium, this))
                // Anchoring to the publish button places the snackbar above it instead of over it.
                snackbar.anchorView = publish

                snackbar.show()
            }
        }

        viewModel.showChangeQuestion.observe(viewLifecycleOwner) {
            separator_change_question.visibility = if (it) View.VISIBLE else View.GONE
            change_question.visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.publishText.observe(viewLifecycleOwner) {
            publish.text = it
        }

        // Keeps the fragment's selectedDate equal to the view model's date, so the picker opens on
        // the date restored for an edit or chosen earlier.
        viewModel.date.observe(viewLifecycleOwner) {
            selectedDate = it
        }

        viewModel.dateText.observe(viewLifecycleOwner) {
            change_date.text = it
        }

        viewModel.publishEnabled.observe(viewLifecycleOwner) {
            publish.isEnabled = it
        }

        viewModel.limitText.observe(viewLifecycleOwner) {
            character_limit.text = it
        }

        viewModel.showCharacterLimit.observeWith(viewLifecycleOwner, Observer {
            character_limit.visibility = if (it) View.VISIBLE else View.GONE
            separator_image.visibility = if (it) View.VISIBLE else View.GONE
        })

        // Opens the image menu automatically only if it has not been shown yet and the flag is
        // true. The popup is posted 600 ms later on the main looper.
        viewModel.forceImagesMenu.observe(viewLifecycleOwner) { value ->
            if (!imagesMenuShown && value) {
                analytics.logEvent("journal_insertion_images_menu_forced")
                Handler(Looper.getMainLooper()).postDelayed({ showImagesMenu() }, 600L)
            }
        }

        // Removes the single row from the adapter rather than resetting the whole list, using the
        // position reported by onImageDeleteClicked.
        viewModel.removedImagePosition.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.let { position ->
                imageAdapter.removeItem(position)
            }
        }

        // Visibility changes only when the wrapped event has content left to read.
        viewModel.showImages.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.let { visible ->
                recycler_images.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }

        // Renders "count/limit"; for example, 3 images under a cap of 5 shows the formatted 3 and
        // 5.
        viewModel.imagesCount.observe(viewLifecycleOwner) {
            image_limit.text = getString(R.string.journal_insertion_image_limit, it, imageLimit)
        }

        viewModel.images.observe(viewLifecycleOwner) {
            imageAdapter.setItems(it)
        }

        // A true value opens the draft confirmation dialog, whose button choices go to
        // JournalDraftDialogListener.
        viewModel.showDraftDialog.observe(viewLifecycleOwner) { value ->
            if (value) {
                context?.showConfirmDialog(
                    getString(R.string.journal_insertion_dialog_draft_title),
                    JournalDraftDialogListener(this),
                    R.string.journal_insertion_dialog_draft_positive,
                    R.string.journal_insertion_dialog_draft_negative
                )
            }
        }

        // true hides the keyboard and closes the activity directly. false goes back through the
        // draft check.
        viewModel.exit.observeWith(viewLifecycleOwner, Observer {
            if (it) {
                hideKeyboardAndFinish(this)
            } else {
                confirmDiscardOrExit()
            }
        })

        viewModel.publishedTopicId.observeWith(viewLifecycleOwner, Observer {
            analytics.logEvent("journal_entry_published", Bundle().apply { putInt("topic_id", it) })
        })

        viewModel.editedTopicId.observeWith(viewLifecycleOwner, Observer {
            analytics.logEvent("journal_entry_edited", Bundle().apply { putInt("topic_id", it) })
        })

        viewModel.pickImage.observe(viewLifecycleOwner) {
            pickImageLauncher?.launch(it)
        }

        // Reports RESULT_OK to the caller and closes the activity once the entry is published.
        viewModel.entryPublished.observe(viewLifecycleOwner) {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }

        // Tied to viewLifecycleOwner, so the back callback is removed when the view is destroyed
        // and added again with the next view.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                confirmDiscardOrExit()
            }
        })
    }

    /**
     * The list is changed only when it is not empty. The image is recorded in imagesToRemove and
     * then removed from imagesToInsert by equality with its copy. After that the view model
     * republishes visibility, count and the removed position for the adapter.
     */
    override fun onImageDeleteClicked(journalImage: JournalImage, position: Int) {
        analytics.logEvent("journal_insertion_image_removed")
        if (viewModel.imagesToInsert.isNotEmpty()) {
            viewModel.imagesToRemove.add(journalImage.copy())
            viewModel.imagesToInsert.remove(journalImage.copy())
            viewModel.showImages.value = Event(viewModel.imagesToInsert.isNotEmpty())
            viewModel.imagesCount.value = viewModel.imagesToInsert.size
            viewModel.removedImagePosition.value = Event(position)
        }
    }

    override fun onIndexSelected(position: Int) {

    }

    /**
     * The launchers are registered in onCreate, before the fragment starts, as
     * registerForActivityResult requires.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // The TakePicture result is only a success flag, so the captured file is read from
        // viewModel.imageUri. A false result or a null Uri adds nothing.
        takePictureLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) {
            if (it) {
                viewModel.imageUri?.let { image ->
                    val numberOfPictures = viewModel.specification.spanQuaternary
                    viewModel.showImages.value = Event(true)
                    // One new photo must fit under spanQuaternary; with a cap of 5 and 5 images
                    // already present, 6 > 5 rejects it. When isCompact is false the rejection is
                    // a premium snackbar, otherwise a plural error message.
                    if (viewModel.imagesToInsert.size + 1 > numberOfPictures) {
                        if (!viewModel.specification.isCompact) {
                            val message = viewModel.appContext.resources.getString(
                                R.string.journal_insertion_image_premium_snackbar,
                                viewModel.specification.spanDefault
                            )
                            viewModel.goPremiumSnackbarMessage.value =
                                Event(JournalSnackbarPremium("journal_images", message))
                        } else {
                            val message = viewModel.appContext.resources.getQuantityString(
                                R.plurals.journal_insertion_image_error,
                                numberOfPictures,
                                numberOfPictures
                            )
                            viewModel.postMessage(message)
                        }
                    } else {
                        val journalImage = JournalImage(
                            0,
                            viewModel.editionEntry?.id ?: 0,
                            image.toString(),
                            Date()
                        )
                        viewModel.imagesToInsert.add(journalImage)
                        viewModel.imagesCount.value = viewModel.imagesToInsert.size
                        viewModel.images.value = viewModel.imagesToInsert
                    }
                }
            }
        }

        // Gallery results are handled as a batch, and the picked count is logged to analytics.
        pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) {
            if (it != null) {
                analytics.logEvent(
                    "journal_insertion_images_chosen",
                    Bundle().apply { putInt("journal_images_count", it.size) }
                )
                val size = it.size
                viewModel.showImages.value = Event(true)
                // The whole batch is accepted or rejected. With 3 images, a cap of 5 and 3 picked,
                // 6 > 5 means none are added.
                if (viewModel.imagesToInsert.size + size > viewModel.specification.spanQuaternary) {
                    if (!viewModel.specification.isCompact) {
                        val message = viewModel.appContext.resources.getString(
                            R.string.journal_insertion_image_premium_snackbar,
                            viewModel.specification.spanDefault
                        )
                        viewModel.goPremiumSnackbarMessage.value =
                            Event(JournalSnackbarPremium("journal_images", message))
                    } else {
                        val message = viewModel.appContext.resources.getQuantityString(
                            R.plurals.journal_insertion_image_error,
                            viewModel.specification.spanQuaternary,
                            viewModel.specification.spanQuaternary
                        )
                        viewModel.postMessage(message)
                    }
                } else {
                    // Each picked Uri becomes a JournalImage with zero ids and the current time,
                    // added after the existing images.
                    val newImages = ArrayList<JournalImage>()
                    for (imageUri in it) {
                        newImages.add(JournalImage(0, 0, imageUri.toString(), Date()))
                    }
                    viewModel.imagesToInsert.addAll(newImages)
                    viewModel.imagesCount.value = viewModel.imagesToInsert.size
                    viewModel.images.value = viewModel.imagesToInsert
                }
            }
        }

        // An empty result, as when the request is cancelled, does nothing. Otherwise the
        // read-storage result decides what happens next.
        permissionsLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            val permissionResults = hashMapOf<String, Boolean>()
            if (results.isNotEmpty()) {
                results.forEach {
                    permissionResults[it.key] = it.value
                }
                when (permissionResults[Manifest.permission.READ_EXTERNAL_STORAGE]) {
                    true -> {
                        viewModel.pickImage.value = "image/*"
                    }
                    else -> {
                        // Android returns true here after an ordinary denial, so the explanation
                        // dialog is shown. It returns false when the user chose not to be asked
                        // again, and that case offers the app's system settings page instead.
                        val showRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                        // If the user denied the request, explain in a rationale why this permission is needed
                        if (showRationale) {
                            context?.showConfirmDialog(
                                getString(R.string.permissions_required),
                                JournalDialogClickListener(this),
                                android.R.string.ok,
                                android.R.string.cancel
                            )
                        } else {
                            val message = getString(R.string.permissions_settings_message)
                            // The settings intent targets this package's details screen through a
                            // "package" scheme Uri.
                            AlertDialog.Builder(requireContext())
                                .setMessage(message)
                                .setPositiveButton(getString(android.R.string.ok)) { _, _ ->
                                    val intent = Intent()
                                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    val uri = Uri.fromParts("package", requireContext().packageName, null)
                                    intent.data = uri
                                    startActivity(intent)
                                }
                                .setNegativeButton(getString(android.R.string.cancel)) { _, _ -> }
                                .show()
                        }
                    }
                }
            }
        }
    }

    /**
     * The toolbar home item goes through the same draft check. Any other item returns false so
     * other handlers can process it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                confirmDiscardOrExit()
                return true
            }
        }

        return false
    }

    /**
     * The cache directory is emptied only when the activity is not being recreated for a
     * configuration change, so files there survive a rotation.
     */
    override fun onDestroy() {
        super.onDestroy()
        val act = activity
        // The check uses activity, which may be null at this point; in that case nothing is
        // cleaned.
        if (act != null && !act.isChangingConfigurations) {
            // Clean temp dir
            requireContext().cacheDir.cleanDir()
        }
        takePictureLauncher?.unregister()
        pickImageLauncher?.unregister()
        permissionsLauncher?.unregister()

        takePictureLauncher = null
        pickImageLauncher = null
        permissionsLauncher = null
    }

    /**
     * Hides the soft keyboard using the fragment view's window token, then finishes the activity.
     * The activity still finishes when the view is already gone.
     */
    fun hideKeyboardAndFinish(fragment: JournalInsertionFragment) {
        fragment.view?.let { view ->
            fragment.activity?.let {
                val inputMethodManager = it.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
        fragment.activity?.finish()
    }

    /**
     * Marks the menu as shown before opening it, so a later forceImagesMenu value does not open it
     * again. Item taps go to JournalImageMenuListener.
     */
    fun showImagesMenu() {
        imagesMenuShown = true
        // Show the menu
        val popup = PopupMenu(requireContext(), add_image)
        val inflater: MenuInflater = popup.menuInflater
        popup.setOnMenuItemClickListener(JournalImageMenuListener(this))
        inflater.inflate(R.menu.journal_new_entry_image_actions_menu, popup.menu)

        popup.show()
    }

    /**
     * Returns true when read-storage access is already granted. Otherwise it starts the permission
     * request and returns false, and the result continues in permissionsLauncher's callback.
     */
    fun requestStoragePermission(): Boolean {
        val readStoragePermission = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        val listPermissionsNeeded = mutableListOf<String>()

        if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        if (listPermissionsNeeded.isNotEmpty()) {
            permissionsLauncher?.launch(listPermissionsNeeded.toTypedArray())
            return false
        }

        return true
    }

    /**
     * Shared exit path for the toolbar arrow, the home item, system back and an exit value of
     * false. It either asks about a draft or saves a null draft and exits through the exit
     * observer.
     */
    private fun confirmDiscardOrExit() {
        val contentText = content.text.toString()
        // The draft dialog appears only for a new entry with some text or an image list that
        // differs from imagesAlreadyInserted. Every other case dismisses with a null draft and exits.
        if (viewModel.editionEntry == null && ((contentText.isNotEmpty() && contentText != viewModel.editionEntry?.content) || viewModel.imagesToInsert != viewModel.imagesAlreadyInserted)) {
            viewModel.showDraftDialog.value = true
        } else {
            viewModel.saveEntry(null)
            viewModel.exit.value = true
        }
    }
}
