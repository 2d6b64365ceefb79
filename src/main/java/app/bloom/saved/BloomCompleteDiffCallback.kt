/*
 * Tells a paged list differ that two BloomComplete entries are the same row when their bloom ids
 * match, and unchanged only when fully equal.
 */
package app.bloom.saved

import androidx.recyclerview.widget.DiffUtil
import io.garremex.blooming.data.models.blooms.BloomComplete

class BloomCompleteDiffCallback : DiffUtil.ItemCallback<BloomComplete>() {

    override fun areItemsTheSame(oldItem: BloomComplete, newItem: BloomComplete): Boolean {
        return oldItem.bloom.id == newItem.bloom.id
    }

    override fun areContentsTheSame(oldItem: BloomComplete, newItem: BloomComplete): Boolean {
        return oldItem == newItem
    }
}
