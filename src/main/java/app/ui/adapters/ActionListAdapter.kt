/*
 * Builds holders for rows that each hold a list of actions, inflating the action list layout for
 * every row.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import app.base.ValueConsumer
import app.bloom.list.ActionListViewHolder
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Action
import io.garremex.blooming.data.models.ActionList

class ActionListAdapter(private val clickListener: ValueConsumer<Action>) : BaseListAdapter<ActionList, ActionListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionListViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Every row holder gets the same click consumer, so actions from any row are reported to
        // one place.
        return ActionListViewHolder(layoutInflater.inflate(R.layout.item_action_list, parent, false), clickListener)
    }
}
