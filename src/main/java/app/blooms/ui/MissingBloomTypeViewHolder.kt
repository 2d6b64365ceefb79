/*
 * Shows one BloomTypeMissing as a labelled view and routes its taps, with this holder and the
 * bound item, to a BloomTypeClickListener.
 */
package app.blooms.ui

import android.view.View
import android.widget.TextView
import app.base.BaseViewHolder
import io.garremex.blooming.R
import io.garremex.blooming.data.models.blooms.BloomTypeMissing

class MissingBloomTypeViewHolder(view: View, @JvmField val listener: MissingTypeCallback) : BaseViewHolder<BloomTypeMissing>(view) {

    /**
     * Looked up once, on first bind, then reused as the holder is recycled.
     */
    private val labelView: TextView by lazy { view.findViewById<TextView>(R.id.button) }

    override fun bind(item: BloomTypeMissing, position: Int) {
        labelView.setText(item.label)
        // Replaced on each bind, so a recycled holder reports its current item.
        labelView.setOnClickListener(BloomTypeClickListener(this, item))
    }
}
