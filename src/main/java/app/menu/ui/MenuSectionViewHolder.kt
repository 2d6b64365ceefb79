/*
 * Binds one menu section: a label and a nested RecyclerView of its items. The views and the item
 * adapter are created lazily and reused across binds, so rebinding a recycled holder only replaces
 * the item list through setItems.
 */
package app.menu.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseViewHolder
import app.base.ValueConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.menu.MenuItem
import io.garremex.blooming.data.models.menu.MenuSection

class MenuSectionViewHolder(
    view: View,
    private val itemClickListener: ValueConsumer<MenuItem>
) : BaseViewHolder<MenuSection>(view) {

    private val labelLazy = lazy { view.findViewById<TextView>(R.id.label) }
    private val recyclerLazy = lazy { view.findViewById<RecyclerView>(R.id.recycler) }

    private val itemAdapterLazy = lazy { MenuItemAdapter(itemClickListener) }

    override fun bind(item: MenuSection, position: Int) = item.run {
        // A null or empty label hides the TextView, so sections without a title take no space.
        labelLazy.value.visibility = if (!item.label.isNullOrEmpty()) View.VISIBLE else View.GONE
        labelLazy.value.text = item.label

        recyclerLazy.value.adapter = itemAdapterLazy.value
        // A new LinearLayoutManager is created on every bind, while the adapter instance stays the
        // same.
        recyclerLazy.value.layoutManager = LinearLayoutManager(itemView.context)
        itemAdapterLazy.value.setItems(item.items)
    }
}
