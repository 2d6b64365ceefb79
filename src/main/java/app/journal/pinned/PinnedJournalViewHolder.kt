/*
 * Binds one pinned journal entry into its card, which has two looks. When the entry has images,
 * the first one fills the background, the image count is shown, and the text and topic icon turn
 * white. Otherwise the card takes its topic's background color and the text turns black. Views and
 * colors are looked up lazily on first use and then reused across binds. A click on the card goes
 * to the optional item listener, and the action button asks the unpin listener to unpin the entry.
 */
package app.journal.pinned

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.base.BaseViewHolder
import app.base.ValueConsumer
import app.journal.coroutines.JournalEntryCompleteListener
import app.util.clearImage
import app.util.loadImage
import app.util.tintCompoundDrawables
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalEntryComplete
import io.garremex.blooming.data.models.journal.getBackgroundTopicById
import io.garremex.blooming.data.models.journal.getJournalTopicById

class PinnedJournalViewHolder(
        view: View, private val journalEntryListener: JournalEntryCompleteListener,
        private val itemClickListener: ValueConsumer<JournalEntryComplete>?) : BaseViewHolder<Any>(view) {

    /**
     * Each lookup runs once per holder, on first access, and the result is kept for every later
     * bind of this recycled view.
     */
    private val cardView: CardView by lazy { itemView.findViewById<CardView>(R.id.cardview) }
    private val actionButton: ImageButton by lazy { itemView.findViewById<ImageButton>(R.id.action) }
    private val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val contentView: TextView by lazy { itemView.findViewById<TextView>(R.id.content) }
    private val backgroundView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.background) }
    private val transparencyView: FrameLayout by lazy { itemView.findViewById<FrameLayout>(R.id.background_transparency) }
    private val imagesNumberView: TextView by lazy { itemView.findViewById<TextView>(R.id.images_number) }

    private val whiteColor: Int by lazy {
        ContextCompat.getColor(itemView.context, android.R.color.white)
    }
    private val blackColor: Int by lazy {
        ContextCompat.getColor(itemView.context, android.R.color.black)
    }

    override fun bind(item: Any, position: Int) {
        // Items arrive typed as Any, so an item that is not a JournalEntryComplete throws
        // ClassCastException here.
        val pinnedJournalEntry = item as JournalEntryComplete

        val topic = getJournalTopicById(pinnedJournalEntry.entry.topicId, itemView.context)

        this.titleView.text = pinnedJournalEntry.entry.title
        // Only the start drawable is set, from the topic's icon; the other three positions are
        // cleared with 0.
        this.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(topic.icon, 0, 0, 0)
        this.contentView.text = pinnedJournalEntry.entry.content

        // The three image views follow one rule: zero images hides them all, and one or more shows
        // them all.
        backgroundView.visibility = if (pinnedJournalEntry.images.isEmpty()) View.GONE else View.VISIBLE
        transparencyView.visibility = if (pinnedJournalEntry.images.isEmpty()) View.GONE else View.VISIBLE
        imagesNumberView.visibility = if (pinnedJournalEntry.images.isEmpty()) View.GONE else View.VISIBLE

        if (pinnedJournalEntry.images.isNotEmpty()) {
            // The first image is shown as background, so the text turns white
            contentView.setTextColor(whiteColor)
            titleView.setTextColor(whiteColor)
            titleView.tintCompoundDrawables(whiteColor)
            // Only the first image is loaded. For example, with three images, images[0] is the
            // background and the count view reads "3".
            backgroundView.loadImage(pinnedJournalEntry.images[0].path, null)
            imagesNumberView.text = pinnedJournalEntry.images.size.toString()
            // Clears any topic color that an earlier bind of this recycled holder set on the card.
            cardView.setCardBackgroundColor(null)
        } else {
            // getBackgroundTopicById returns a color resource id, which is resolved to a color int
            // against this view's context.
            cardView.setCardBackgroundColor(ContextCompat.getColor(itemView.context,
                    getBackgroundTopicById(pinnedJournalEntry.entry.topicId)))
            contentView.setTextColor(blackColor)
            titleView.setTextColor(blackColor)
            titleView.tintCompoundDrawables(blackColor)
            // Removes a picture left by an earlier bind; the view is hidden here, but it would
            // still hold the old image.
            backgroundView.clearImage()
        }

        // Listeners are set on every bind so they capture the current entry and not one from an
        // earlier bind. If the item listener is null, card clicks do nothing.
        itemView.run { setOnClickListener { itemClickListener?.accept(pinnedJournalEntry) } }
        actionButton.setOnClickListener { journalEntryListener.acceptUnpin(pinnedJournalEntry) }
    }
}
