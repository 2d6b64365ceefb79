/*
 * Shows saved blooms from a paged list. getItemViewType maps each bloom's type string to a view
 * type, onCreateViewHolder turns that number into a matching holder and layout, and
 * onBindViewHolder hands the loaded bloom to its holder. Holders that carry images release them
 * when recycled. BloomDiffCallback compares items when a new list is submitted.
 */
package app.blooms.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import app.bloom.callback.BloomActionCallback
import app.bloom.list.ActionBloomViewHolder
import app.bloom.list.AffirmationBloomViewHolder
import app.bloom.list.BloomViewHolder
import app.bloom.list.BookBloomViewHolder
import app.bloom.list.QuoteBloomViewHolder
import app.bloom.list.VideoBloomViewHolder
import app.ui.adapters.BloomDiffCallback
import app.util.recycle
import io.garremex.blooming.R
import io.garremex.blooming.data.models.blooms.Bloom

class SavedBloomsAdapter(private val bloomClickListener: BloomActionCallback) : PagedListAdapter<Bloom, BloomViewHolder>(BloomDiffCallback()) {

    override fun getItemViewType(position: Int): Int {
        // View type 0 is used while the item is not available
        val bloom = getItem(position) ?: return 0
        // A loaded item's type must be non-null, or the !! throws. For example, BOOK gives 5,
        // while ACTION or any unknown type gives 1.
        return when(bloom.type!!) {
            "QUOTE" -> 2
            "AFFIRMATION" -> 3
            "VIDEO" -> 4
            "BOOK" -> 5
            else -> 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BloomViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View type 0, the placeholder case, and any unmatched number fall through to a video
        // holder. Every holder receives null as its third argument.
        return when (viewType) {
            1 -> ActionBloomViewHolder(inflater.inflate(R.layout.item_bloom_action, parent, false), bloomClickListener, null)
            2 -> QuoteBloomViewHolder(inflater.inflate(R.layout.item_bloom_quote, parent, false), bloomClickListener, null)
            3 -> AffirmationBloomViewHolder(inflater.inflate(R.layout.item_bloom_affirmation, parent, false), bloomClickListener, null)
            4 -> VideoBloomViewHolder(inflater.inflate(R.layout.item_bloom_type_video, parent, false), bloomClickListener, null)
            5 -> BookBloomViewHolder(inflater.inflate(R.layout.item_bloom_book, parent, false), bloomClickListener, null)
            else -> VideoBloomViewHolder(inflater.inflate(R.layout.item_bloom_type_video, parent, false), bloomClickListener, null)
        }
    }

    /**
     * Only video and book holders have an imageView to release, and the others need nothing.
     */
    override fun onViewRecycled(holder: BloomViewHolder) {
        holder.run {
            when(this) {
                is VideoBloomViewHolder -> recycle(imageView)
                is BookBloomViewHolder -> recycle(imageView)
                else -> {}
            }
        }
    }

    /**
     * A null item (a placeholder not yet loaded) is left unbound until its page loads and the
     * adapter rebinds that position.
     */
    override fun onBindViewHolder(holder: BloomViewHolder, position: Int) {
        getItem(position)?.let { bloom ->
            holder.bind(bloom, null)
        }
    }
}
