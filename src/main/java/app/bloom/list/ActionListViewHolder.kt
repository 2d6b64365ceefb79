/*
 * Binds a list of actions into a nested RecyclerView whose ActionAdapter passes item clicks to the
 * given consumer.
 */
package app.bloom.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseViewHolder
import app.base.ValueConsumer
import app.ui.adapters.ActionAdapter
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Action
import io.garremex.blooming.data.models.ActionList

class ActionListViewHolder(
    view: View,
    itemClickListener: ValueConsumer<Action>
) : BaseViewHolder<ActionList>(view) {

    private val recyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.recycler) }
    /**
     * Lazy and per holder, so rebinding this holder reuses one adapter and only replaces its
     * items.
     */
    private val adapter by lazy { ActionAdapter(itemClickListener) }

    override fun bind(item: ActionList, position: Int) {
        with(item) {
            // Set on every bind, which keeps the link in place even if the view's adapter was
            // swapped or cleared.
            recyclerView.adapter = adapter
            adapter.setItems(this.list)
        }
    }
}
