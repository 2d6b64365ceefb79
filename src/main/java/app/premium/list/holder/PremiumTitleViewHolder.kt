package app.premium.list.holder

import android.view.View
import android.widget.TextView
import io.garremex.blooming.R
import io.garremex.blooming.data.models.premium.PremiumTitle

/**
 * View holder class to show correct values
 * for premium title and description items.
 */
class PremiumTitleViewHolder(view: View)
    : PremiumViewHolder<Any>(view, null) {

    /**
     * UI Components
     */
    private val content: TextView by lazy { itemView.findViewById<TextView>(R.id.content) }

    /**
     * Shows the title or description text of this list item.
     * See super declaration for more documentation
     *
     */
    override fun bind(item: Any, position: Int) {
        super.bind(item, position)
        // This holder serves both descriptions (String) and titles (PremiumTitle). Any other item
        // hides the text view.
        content.visibility = if (item is String || item is PremiumTitle) View.VISIBLE else View.GONE
        if (item is String) {
            content.text = item
        } else if(item is PremiumTitle) {
            content.text = item.label
        }
    }
}
