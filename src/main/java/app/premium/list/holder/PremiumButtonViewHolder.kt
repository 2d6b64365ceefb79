package app.premium.list.holder

import android.view.View
import android.widget.Button
import app.base.ValueConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.premium.PremiumButton
import io.garremex.blooming.data.models.premium.PremiumSuccessfullButton

/**
 * View holder class to handle user interaction
 * and to show correct values for premium button items.
 */
class PremiumButtonViewHolder(view: View, clickListener: ValueConsumer<Any>)
    : PremiumViewHolder<Any>(view, clickListener) {

    /**
     * UI Components
     */
    private val button: Button by lazy { itemView.findViewById<Button>(R.id.premium_choice) }

    /**
     * Shows the button label of this list item.
     * See super declaration for more documentation
     *
     */
    override fun bind(item: Any, position: Int) {
        super.bind(item, position)
        // Any other item type hides the button. Item view taps still reach the listener through
        // super.bind.
        button.visibility = if (item is PremiumButton || item is PremiumSuccessfullButton) View.VISIBLE else View.GONE
        // The two types are checked separately so that each smart cast exposes its own label.
        if (item is PremiumButton) {
            button.text = item.label
        } else if(item is PremiumSuccessfullButton) {
            button.text = item.label
        }
    }
}
