package app.premium.list.holder

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.CoroutineUtils
import app.util.applyTextColor
import app.base.ValueConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.premium.PremiumLink

/**
 * View holder class to handle user interaction
 * and to show correct values for premium link items.
 */
class PremiumLinkViewHolder(view: View, clickListener: ValueConsumer<Any>?)
    : PremiumViewHolder<Any>(view, clickListener) {

    /**
     * UI Components
     */
    private val label: TextView by lazy { itemView.findViewById<TextView>(R.id.label) }

    /**
     * Shows the link label of this list item.
     * See super declaration for more documentation
     *
     */
    override fun bind(item: Any, position: Int) {
        super.bind(item, position)
        // Any other item type hides the label, but taps still go to the listener.
        label.visibility = if (item is PremiumLink) View.VISIBLE else View.GONE
        if (item is PremiumLink) {
            // The colour is resolved from the theme on each bind here, unlike the feature holder,
            // which caches it lazily.
            var textColor = ContextCompat.getColor(itemView.context, CoroutineUtils.resolveAttribute(itemView.context, android.R.attr.textColorPrimary))
            CoroutineUtils.applyTextColor(label, textColor)
            label.text = item.label
        }
    }
}
