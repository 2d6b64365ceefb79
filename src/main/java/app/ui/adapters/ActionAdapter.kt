/*
 * Builds holders for single actions, inflating the action item layout for each one and giving
 * every holder the same click listener.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import app.base.ValueConsumer
import app.bloom.list.ActionViewHolder
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Action

class ActionAdapter(private val clickListener: ValueConsumer<Action>) : BaseListAdapter<Action, ActionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Passing false for attachToRoot leaves the RecyclerView to attach the view, while parent
        // still supplies the layout params.
        return ActionViewHolder(layoutInflater.inflate(R.layout.item_action, parent, false), clickListener)
    }
}
