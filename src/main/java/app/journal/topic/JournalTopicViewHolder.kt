/*
 * Binds one journal topic row. The topic's colour drives the label text, the counter and the
 * tints. A topic with a zero limit shows a full-width label with a trailing arrow. Otherwise a
 * done/limit counter appears beside a weighted label.
 */
package app.journal.topic

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.base.BaseViewHolder
import app.base.ValueConsumer
import app.util.applyTint
import app.util.resolveColorAttr
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalTopic

class JournalTopicViewHolder(
    view: View,
    val clickListener: ValueConsumer<JournalTopic>
) : BaseViewHolder<Any>(view) {

    private val labelView by lazy { itemView.findViewById<TextView>(R.id.label) }
    private val countView by lazy { itemView.findViewById<TextView>(R.id.count) }

    override fun bind(item: Any, position: Int) {
        // The adapter is typed Any, so an item that is not a JournalTopic fails here with a
        // ClassCastException.
        with(item as JournalTopic) {
            val colorInt = run {
                // color holds a colour resource id; without one, the theme's primary text colour
                // attribute supplies the id.
                val colorRes = color ?: itemView.context.resolveColorAttr(android.R.attr.textColorPrimary)
                ContextCompat.getColor(itemView.context, colorRes)
            }

            labelView.text = label
            labelView.setTextColor(colorInt)

            // A limit of 0 means the topic has no counter, so the arrow marks it as a plain link
            // and the label takes the whole row.
            if (limit == 0) {
                labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, R.drawable.ic_arrow_right_black_24dp, 0)
                labelView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                countView.visibility = View.GONE
            } else {
                // For example, 2 entries against a limit of 3 shows "2/3".
                countView.text = "$done/$limit"
                countView.visibility = View.VISIBLE
                countView.setTextColor(colorInt)
                countView.applyTint(colorInt)
                labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
                // Back to the layout's weighted width, so the count stays in view.
                labelView.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            }
            // Applied in both branches, so the icons take the topic colour whichever drawables
            // were set.
            labelView.applyTint(colorInt)

            // Rebuilt on each bind, so a recycled row reports its current topic.
            itemView.setOnClickListener(JournalTopicClickListener(this@JournalTopicViewHolder, this))
        }
    }
}
