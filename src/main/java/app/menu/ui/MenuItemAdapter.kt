/*
 * Creates the rows for one section's items by inflating item_menu without attaching it, since
 * RecyclerView attaches the view itself. It gives every MenuItemViewHolder the same click
 * consumer, which reaches MenuFragment through the section holder.
 */
package app.menu.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseListAdapter
import app.base.ValueConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.menu.MenuItem

class MenuItemAdapter(
    private val itemClickListener: ValueConsumer<MenuItem>
) : BaseListAdapter<MenuItem, MenuItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MenuItemViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_menu, parent,
            false
        ),
        itemClickListener
    )
}
