/*
 * Tells DiffUtil that blooms with equal ids are the same item, and redraws them only when they
 * differ by equals.
 */
package app.ui.adapters

import androidx.recyclerview.widget.DiffUtil
import io.garremex.blooming.data.models.blooms.Bloom

class BloomDiffCallback : DiffUtil.ItemCallback<Bloom>() {
    override fun areItemsTheSame(oldItem: Bloom, newItem: Bloom): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Bloom, newItem: Bloom): Boolean = oldItem == newItem
}
