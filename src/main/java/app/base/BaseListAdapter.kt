/*
 * Keeps a RecyclerView's items in one list that the adapter owns: setItems replaces the whole list
 * and refreshes every row, while removeItem drops one row with an animation.
 */
package app.base

import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter <T, VH : BaseViewHolder<T>>: RecyclerView.Adapter<VH>() {

    val items = ArrayList<T>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        with (holder) {
            items[position].let {
                this.bind(it, position)
            }
        }

    }

    open fun setItems(list: List<T>?) {
        items.clear()
        list?.let {
            items.addAll(it)
        }
        notifyDataSetChanged()
    }

    fun removeItem(position: Int) {
        if (items.isNotEmpty() && position >= 0 && position < items.size) {
            items.removeAt(position)
            notifyItemRemoved (position)
            // Rows after the removed one shift up and are rebound to get their new positions; e.g.
            // removing 2 of 5 rebinds positions 2 and 3.
            notifyItemRangeChanged(position, items.size - position, null)
        }
    }

}
