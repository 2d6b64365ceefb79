/*
 * Outer list adapter in which each row is a MementoSection inflated from the section layout. The
 * click listener given here is passed to every MementoSectionHolder, which hands it on to its
 * nested per-memento adapter.
 */
package app.bloom.live

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import app.base.ValueConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.memento.Memento
import io.garremex.blooming.data.models.memento.MementoSection

class MementoAdapter(private val itemClickListener: ValueConsumer<Memento>) : BaseListAdapter<MementoSection, MementoSectionHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MementoSectionHolder {
        return MementoSectionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_memento_section, parent, false), itemClickListener)
    }

}
