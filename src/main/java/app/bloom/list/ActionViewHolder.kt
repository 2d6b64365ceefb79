/*
 * Binds one action row: its label text, an optional leading icon, and a click listener built from
 * this holder and the bound action.
 */
package app.bloom.list

import android.view.View
import android.widget.TextView
import app.base.BaseViewHolder
import app.base.ValueConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Action

class ActionViewHolder(
    view: View,
    val clickListener: ValueConsumer<Action>
) : BaseViewHolder<Action>(view) {

    private val labelView by lazy { itemView.findViewById<TextView>(R.id.label) }

    override fun bind(item: Action, position: Int) {
        with(item) {
            labelView.text = label
            // A null icon must clear the drawable explicitly, or a recycled row would keep the
            // icon of the action it showed before.
            icon?.let {
                labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(it, 0, 0, 0)
            } ?: labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            // A new listener is made on each bind, so clicks refer to the action currently shown.
            itemView.setOnClickListener(ActionClickListener(this@ActionViewHolder, this))
        }
    }
}
