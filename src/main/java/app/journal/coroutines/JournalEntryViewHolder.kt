/*
 * Binds one journal entry card: casts the generic item to JournalEntryComplete, then sets the
 * title, the topic icon, the topic background colour and the content. If the entry has images, it
 * shows them in a nested two-column staggered grid. Taps on the card, on the action button and on
 * an image go to the listeners given at construction. The image listener gets the tapped index
 * together with the images field, which holds the image list of the entry bound last.
 */
package app.journal.coroutines

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import app.base.BaseViewHolder
import app.base.ValueConsumer

import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalEntryComplete
import io.garremex.blooming.data.models.journal.JournalImage
import io.garremex.blooming.data.models.journal.getBackgroundTopicById
import io.garremex.blooming.data.models.journal.getJournalTopicById

class JournalEntryViewHolder(
        view: View,
        private val onJournalEntryListener: JournalEntryCompleteListener,
        private val onJournalRecyclerImageListener: JournalImagesListener,
        private val itemClickListener: ValueConsumer<JournalEntryComplete>?) : BaseViewHolder<Any>(view) {


    private val cardView by lazy { itemView.findViewById<CardView>(R.id.cardview) }
    private val actionButton by lazy { itemView.findViewById<ImageButton>(R.id.action) }
    private val titleView by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val contentView by lazy { itemView.findViewById<TextView>(R.id.content) }

    private val imagesRecycler by lazy { itemView.findViewById<RecyclerView>(R.id.recycler) }
    /**
     * Replaced on every bind, so an image tap reports the list of the entry now shown, not of an
     * entry this recycled holder showed earlier.
     */
    private var images = listOf<JournalImage>()
    private val imageListener = object: JournalIndexListener {
        override fun onIndexSelected(index: Int) {
            onJournalRecyclerImageListener.onImageClicked(index, images)
        }
    }
    /**
     * Built once per holder and reused across binds. setItems swaps its contents for each entry
     * that has images.
     */
    private val imageAdapter by lazy { JournalImageAdapter(imageListener, layout = R.layout.item_journal_entry_image) }

    /**
     * Any item that is not a JournalEntryComplete throws ClassCastException here.
     */
    override fun bind(item: Any, position: Int) {
        bindEntry(item as JournalEntryComplete)
    }

    fun bindEntry(item: JournalEntryComplete) {

        val topic = getJournalTopicById(item.entry.topicId, itemView.context)

        titleView.text = item.entry.title
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(topic.icon, 0, 0, 0)
        cardView.setCardBackgroundColor(ContextCompat.getColor(itemView.context, getBackgroundTopicById(item.entry.topicId)))

        contentView.text = item.entry.content

        // An entry with no images hides the grid and leaves the adapter holding the previous
        // entry's images, which are then not visible.
        imagesRecycler.visibility = if (item.images.isEmpty()) View.GONE else View.VISIBLE
        images = item.images
        if (item.images.isNotEmpty()) {
            imagesRecycler.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            imagesRecycler.adapter = imageAdapter
            imageAdapter.setItems(item.images)
        }
        
        // Both listeners are set on every bind so that the lambdas capture the current item. With
        // a null itemClickListener, a tap on the card does nothing.
        itemView.setOnClickListener { itemClickListener?.accept(item) }
        actionButton.setOnClickListener { onJournalEntryListener.onEntryActionClicked(it, item) }
    }


}
