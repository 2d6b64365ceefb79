/*
 * Binds a section: a label that is hidden when null or empty, and a nested grid of mementos. The
 * nested adapter is created lazily once per holder and reused across binds, so each bind only
 * replaces its items.
 */
package app.bloom.live

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseViewHolder
import app.base.ValueConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.memento.Memento
import io.garremex.blooming.data.models.memento.MementoSection

class MementoSectionHolder(view: View, val itemClickListener: ValueConsumer<Memento>) : BaseViewHolder<MementoSection>(view) {

    private val labelView by lazy(SectionLabelProvider(view))

    private val recyclerView by lazy(SectionRecyclerProvider(view))

    private val sectionAdapter by lazy(SectionAdapterProvider(this))

    override fun bind(item: MementoSection, position: Int) {
        this.labelView.apply {
            isVisible = !item.label.isNullOrEmpty()
            text = item.label
        }

        this.recyclerView.apply {
            adapter = sectionAdapter
            // The column count comes from an integer resource, so it can vary by configuration. A
            // new GridLayoutManager is set on every bind.
            layoutManager = GridLayoutManager(itemView.context, itemView.context.resources.getInteger(R.integer.mementos_number_of_columns))
        }

        this.sectionAdapter.setItems(item.items)
    }

}
