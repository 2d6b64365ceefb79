/*
 * Shows one journal entry, loaded by the id in the "extra.id" argument, and handles its edit, copy
 * and image actions. The DAO's complete entry is observed and spread into the view model's
 * LiveData fields and its imagePaths list, and separate observers write those fields into the
 * title, date, content and image views. The FAB puts the loaded entry into entryLive, whose
 * observer opens JournalInsertionActivity. An index selection reaches onIndexSelected, which posts
 * a Gallery event that logs an analytics event and opens GalleryActivity. The copy action and the
 * FAB read journalEntry, which holds an entry only after the DAO observer has run.
 */
package app.journal.detail

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import c.a.a.analytics.AnalyticsLogger
import app.base.BaseFragment
import app.journal.coroutines.JournalImageAdapter
import app.journal.coroutines.JournalIndexListener
import app.util.applyTint
import app.util.copyToClipboard
import app.util.getThemeColor
import app.util.observeLive
import app.util.toLiveData
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.Gallery
import io.garremex.blooming.data.models.journal.getJournalTopicById
import io.garremex.blooming.ui.features.gallery.GalleryActivity
import io.garremex.blooming.ui.features.journal.insertion.JournalInsertionActivity
import java.text.DateFormat
import org.koin.android.ext.android.inject

class JournalDetailFragment :
        BaseFragment<JournalEntryViewModel>(),
        JournalIndexListener {

    // Fields
    override val viewModel : JournalEntryViewModel by inject()
    /**
     * getLayoutId supplies this layout to BaseFragment, and the views looked up below by title,
     * date, content, recycler_images and fab are expected in it.
     */
    override fun getLayoutId() = R.layout.fragment_journal_detail

    private val analyticsTracker: AnalyticsLogger by inject()
    /**
     * Passing this as the first argument makes the fragment the adapter's JournalIndexListener, so
     * index selections come back through onIndexSelected.
     */
    private val adapter : JournalImageAdapter =
        JournalImageAdapter(
            this,
            null,
            layout = R.layout.item_journal_detail_entry_image
        )

    // Companion
    companion object {}

    // Menu
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment, so the copy action would not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.journal_detail_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Posts a confirmation message, then copies the title and content joined by " - ".
            // Both are read from journalEntry, which the DAO observer in onViewCreated sets.
            R.id.action_copy -> {
                viewModel.run {
                    with(appContext) {
                        postMessage(getString(R.string.journal_entry_action_copied))
                        copyToClipboard(
                            this,
                            getString(R.string.journal_entry_action_copy_label),
                            "${journalEntry?.entry?.title} - ${journalEntry?.entry?.content}"
                        )
                    }
                }
                // Returning true marks the item as handled. Any other id returns false so that
                // other handlers can take it.
                true
            }
            else -> false
        }
    }

    // View
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recycler_images).adapter = adapter
        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            // Hands the current entry to entryLive, whose observer below starts
            // JournalInsertionActivity with it.
            viewModel.entryLive.value = viewModel.journalEntry
        }
        // A missing "extra.id" key and a null arguments bundle both fall back to id 0.
        viewModel.repository.journalLocalDataSource.dao
                .getCompleteEntry(arguments?.getInt("extra.id", 0) ?: 0)
                .toLiveData()
                .observe(viewLifecycleOwner, Observer {
                    // Null emissions are skipped, so the last shown values stay in place.
                    if (it == null) return@Observer
                    viewModel.journalEntry = it
                    viewModel.titleLive.value = it.entry.title
                    viewModel.contentLive.value = it.entry.content
                    viewModel.topicLive.value =
                            getJournalTopicById(it.entry.topicId, viewModel.appContext)
                    viewModel.dateLive.value =
                            DateFormat.getDateTimeInstance().format(it.entry.publishedDate)
                    viewModel.imagesLive.value = it.images
                    // The list is cleared before it is refilled so that imagePaths holds only the
                    // latest emission and each position given to onIndexSelected matches the image
                    // order. Appending alone would add duplicate paths on every re-emission.
                    viewModel.imagePaths.clear()
                    viewModel.imagePaths.addAll(it.images.map { image -> image.path })
                })
        viewModel.titleLive.observeLive(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.title).text = it
        })
        viewModel.topicLive.observeLive(viewLifecycleOwner, Observer {
            // A topic with no color of its own falls back to the theme's primary text color.
            // Either value is then passed to ContextCompat.getColor as a color resource id.
            val color =
                    it.color ?: requireContext().getThemeColor(android.R.attr.textColorPrimary)
            val colorObject = ContextCompat.getColor(requireContext(), color)
            requireView().findViewById<TextView>(R.id.title).apply {
                // Puts the topic icon at the start of the title. The zeros leave the top, end and
                // bottom drawables empty.
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                        it.icon,
                        0,
                        0,
                        0
                )
                setTextColor(colorObject)
                applyTint(colorObject)
            }
        })
        viewModel.dateLive.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.date).text = it
        })
        viewModel.contentLive.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.content).text = it
        })
        viewModel.imagesLive.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<RecyclerView>(R.id.recycler_images).apply {
                // An empty image list sets isGone to true, which removes the image strip from the
                // layout.
                isGone = it.isEmpty()
            }
            adapter.setItems(it)
        })
        viewModel.entryLive.observe(viewLifecycleOwner, Observer {
            val intent = Intent(context, JournalInsertionActivity::class.java).apply {
                putExtra("extra.journalEntryComplete", it)
            }
            startActivity(intent)
        })
        viewModel.galleryEventLive.observe(viewLifecycleOwner, Observer {
            // Only a non-null result from getContentIfNotHandled logs the click and opens the
            // gallery.
            val image = it.getContentIfNotHandled()
            if (image != null) {
                analyticsTracker.run {
                    logEvent("journal_entry_image_clicked", bundleOf("from" to "journal_detail"))
                }
                val intent = Intent(requireContext(), GalleryActivity::class.java).apply {
                    putExtra("extra.gallery", image)
                }
                startActivity(intent)
            }
        })
    }

    // Implementation
    override fun onIndexSelected(position: Int) {
        // Wraps the full list of image paths and the selected position in an Event. The
        // galleryEventLive observer turns that Event into a GalleryActivity launch.
        viewModel.galleryEventLive.value =
            Event(Gallery(viewModel.imagePaths, position))
    }
}
