/*
 * Shows one chip label and reports a tap on its close icon, with the chip and its position.
 */
package app.bloom.list

import android.view.View
import app.base.BaseViewHolder
import app.base.IndexedConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Chip

class ChipViewHolder(view: View, val itemCloseListener: IndexedConsumer<Chip>) : BaseViewHolder<Chip>(view) {

    private val chipView by lazy { view.findViewById<com.google.android.material.chip.Chip>(R.id.chip) }

    override fun bind(item: Chip, position: Int) {
        chipView.text = item.label
        // The listener is replaced on each bind, so a tap reports the item and position from the
        // latest bind.
        chipView.setOnCloseIconClickListener {
            itemCloseListener.accept(item, position)
        }
    }
}
