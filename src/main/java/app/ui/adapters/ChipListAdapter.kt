/*
 * Builds holders for rows of chip lists; every row gets the shared close listener, which the row's
 * own inner chip adapter hands on to each chip.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import app.base.IndexedConsumer
import app.bloom.list.ChipListViewHolder
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Chip
import io.garremex.blooming.data.models.ChipList

class ChipListAdapter(private val closeListener: IndexedConsumer<Chip>) : BaseListAdapter<ChipList, ChipListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipListViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ChipListViewHolder(layoutInflater.inflate(R.layout.item_chip_list, parent, false), closeListener)
    }
}
