/*
 * Inner adapter for the mementos of a single section. It inflates the item layout for each
 * MementoHolder and passes down the click listener that SectionAdapterProvider takes from the
 * enclosing section holder.
 */
package app.bloom.live

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import app.base.ValueConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.memento.Memento

internal class MementoListAdapter(private val itemClickListener: ValueConsumer<Memento>) : BaseListAdapter<Memento, MementoHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MementoHolder {
        return MementoHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_memento, parent, false), itemClickListener)
    }

}
