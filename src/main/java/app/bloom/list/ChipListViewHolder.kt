/*
 * Shows a row holding a nested list of chips, handing the row's chips to an inner adapter that
 * reports closed chips to the given listener.
 */
package app.bloom.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseViewHolder
import app.base.IndexedConsumer
import app.ui.adapters.ChipAdapter
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Chip
import io.garremex.blooming.data.models.ChipList

class ChipListViewHolder(view: View, itemCloseListener: IndexedConsumer<Chip>) : BaseViewHolder<ChipList>(view) {

    private val recyclerView by lazy { view.findViewById<RecyclerView>(R.id.recycler) }
    private val adapter by lazy { ChipAdapter(itemCloseListener) }

    override fun bind(item: ChipList, position: Int) {
        // Each holder builds its inner adapter once, on first use, and sets that same adapter
        // again whenever the row is rebound.
        recyclerView.adapter = adapter
        adapter.setItems(item.list)
    }
}
