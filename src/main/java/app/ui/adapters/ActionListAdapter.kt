package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import app.base.ValueConsumer
import app.bloom.list.ActionListViewHolder
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Action

class ActionListAdapter(private val clickListener: ValueConsumer<Action>) : BaseListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Inflated with attachToRoot false because RecyclerView attaches item views itself; parent
        // is passed only so layout params resolve.
        return ActionListViewHolder(layoutInflater.inflate(R.layout.item_action_list, parent, false), clickListener)
    }
}
