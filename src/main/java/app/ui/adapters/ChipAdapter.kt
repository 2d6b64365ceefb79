/*
 * Builds one holder per chip from the chip item layout, giving every holder the same close
 * listener, which receives the chip and its position.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import app.base.IndexedConsumer
import app.bloom.list.ChipViewHolder
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Chip

class ChipAdapter(private val closeListener: IndexedConsumer<Chip>) : BaseListAdapter<Chip, ChipViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ChipViewHolder(layoutInflater.inflate(R.layout.item_chip, parent, false), closeListener)
    }
}
