package app.premium.list.holder

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.CoroutineUtils
import app.util.applyTextColor
import io.garremex.blooming.R
import io.garremex.blooming.data.models.premium.PremiumFeature

/**
 * View holder class to handle user interaction
 * and to show correct values for premium feature items.
 */
class PremiumFeatureViewHolder(view: View)
    : PremiumViewHolder<Any>(view, null) {

    /**
     * UI Components
     */
    private val label: TextView by lazy { itemView.findViewById<TextView>(R.id.label) }
    private val content: TextView by lazy { itemView.findViewById<TextView>(R.id.content) }
    /**
     * Resolved once per holder from the theme's textColorPrimary attribute. That attribute's
     * resource id is then turned into a colour.
     */
    private val textColor: Int by lazy { ContextCompat.getColor(itemView.context,
        CoroutineUtils.resolveAttribute(itemView.context,android.R.attr.textColorPrimary)) }

    /**
     * Shows the feature label and its collapsible content.
     * See super declaration for more documentation
     *
     */
    override fun bind(item: Any, position: Int) {
        super.bind(item, position)
        if(item is PremiumFeature) {
            label.text = item.label
            content.text = item.content
            // Every bind starts collapsed, so a recycled view never keeps the expanded state of a
            // previous item.
            content.visibility = View.GONE

            // Item icon at the start and arrow at the end. Zero means no drawable for the top and
            // bottom slots.
            label.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, R.drawable.ic_arrow_down_black_24dp, 0)
            CoroutineUtils.applyTextColor(label, textColor)
            // Toggles the content and the arrow direction
            label.setOnClickListener {
                // The expanded state lives only in the view's visibility and is not kept on the
                // item, so rebinding collapses it again.
                content.visibility =  if(content.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                if(content.visibility == View.VISIBLE) {
                    label.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, R.drawable.ic_arrow_up_black_24dp, 0)
                } else {
                    label.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, R.drawable.ic_arrow_down_black_24dp, 0)
                }
                CoroutineUtils.applyTextColor(label, textColor)
            }
        }
    }
}
