/*
 * Lists blooms of several kinds, picking a holder class and a layout for each item from its bloom
 * type string. getItemViewType maps the type to a code, onCreateViewHolder turns that code into a
 * holder inflated from a layout the subclass supplies, and onBindViewHolder passes the bloom and
 * its totalOnType count. Book and video holders drop their image when recycled.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.bloom.callback.BloomActionCallback
import app.bloom.callback.SeeSavedCallback
import app.bloom.list.ActionBloomViewHolder
import app.bloom.list.AffirmationBloomViewHolder
import app.bloom.list.BloomViewHolder
import app.bloom.list.BookBloomViewHolder
import app.bloom.list.QuoteBloomViewHolder
import app.bloom.list.VideoBloomViewHolder
import app.bloom.saved.BloomCompleteDiffCallback
import io.garremex.blooming.data.models.blooms.BloomComplete
import app.util.clearImage

abstract class BloomAdapter(
    private val clickListener: BloomActionCallback,
    private val typeListener: SeeSavedCallback?
) : ListAdapter<BloomComplete, RecyclerView.ViewHolder>(BloomCompleteDiffCallback()) {

    /**
     * Derives the item id from the hash of the bloom id, widened from Int to Long.
     */
    override fun getItemId(position: Int): Long = getItem(position).bloom.id.hashCode().toLong()

    /**
     * Matching is exact and case-sensitive; any other value, such as "quote" in lower case, falls
     * to DEFAULT and is shown with the action holder.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position).bloom.type) {
        "QUOTE" -> QUOTE
        "BOOK" -> BOOK
        "AFFIRMATION" -> AFFIRMATION
        "VIDEO" -> VIDEO
        else -> DEFAULT
    }

    /**
     * Each subclass supplies the layout resources, so the same holder classes can be shown with
     * different layouts.
     */
    protected abstract fun getVideoLayout(): Int

    protected abstract fun getBookLayout(): Int

    protected abstract fun getQuoteLayout(): Int

    protected abstract fun getAffirmationLayout(): Int

    protected abstract fun getDefaultLayout(): Int

    /**
     * Passes the bloom and its per-type total, which may be null, to the holder's bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = (holder as BloomViewHolder)
        .bind(getItem(position).bloom, getItem(position).totalOnType)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            QUOTE -> QuoteBloomViewHolder(inflater.inflate(getQuoteLayout(), parent, false), clickListener, typeListener)
            AFFIRMATION ->
                AffirmationBloomViewHolder(inflater.inflate(getAffirmationLayout(), parent, false), clickListener, typeListener)
            BOOK -> BookBloomViewHolder(inflater.inflate(getBookLayout(), parent, false), clickListener, typeListener)
            VIDEO -> VideoBloomViewHolder(inflater.inflate(getVideoLayout(), parent, false), clickListener, typeListener)
            DEFAULT -> ActionBloomViewHolder(inflater.inflate(getDefaultLayout(), parent, false), clickListener, typeListener)
            else -> VideoBloomViewHolder(inflater.inflate(getVideoLayout(), parent, false), clickListener, typeListener)
        }
    }

    // Releases the image of holders that show one once they are recycled
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is VideoBloomViewHolder -> holder.imageView.clearImage()
            is BookBloomViewHolder -> holder.imageView.clearImage()
        }
    }

    companion object {

        private const val AFFIRMATION = 3

        private const val BOOK = 5

        private const val DEFAULT = 1

        private const val QUOTE = 2

        private const val VIDEO = 4
    }
}
