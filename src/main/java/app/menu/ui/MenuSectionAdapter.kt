/*
 * Creates one view holder per menu section from item_menu_section, unattached so RecyclerView can
 * add it. It forwards the click consumer, so each section's nested item list reports taps to the
 * same listener.
 */
package app.menu.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseListAdapter
import app.base.ValueConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.menu.MenuItem
import io.garremex.blooming.data.models.menu.MenuSection

class MenuSectionAdapter(
    private val itemClickListener: ValueConsumer<MenuItem>
) : BaseListAdapter<MenuSection, MenuSectionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MenuSectionViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_menu_section, parent,
            false
        ),
        itemClickListener
    )
}
