/*
 * Turns each item of a mixed premium list into a numeric view type, then into a layout and view
 * holder. getItemViewType checks the item's runtime class and returns a code from 0 to 7.
 * RecyclerView passes that code to onCreateViewHolder, which inflates the matching layout and
 * wraps it in a holder. Button, link and progress holders receive the adapter's click listener, so
 * a tap on those rows hands the bound item to it; title and feature holders get none.
 */
package app.premium.list

import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseListAdapter
import app.base.ValueConsumer
import app.premium.list.holder.PremiumButtonViewHolder
import app.premium.list.holder.PremiumFeatureViewHolder
import app.premium.list.holder.PremiumLinkViewHolder
import app.premium.list.holder.PremiumProgressViewHolder
import app.premium.list.holder.PremiumTitleViewHolder
import app.premium.list.holder.PremiumViewHolder
import io.garremex.blooming.R
import io.garremex.blooming.data.models.premium.PremiumButton
import io.garremex.blooming.data.models.premium.PremiumFeature
import io.garremex.blooming.data.models.premium.PremiumLink
import io.garremex.blooming.data.models.premium.PremiumProgress
import io.garremex.blooming.data.models.premium.PremiumSuccessfullButton
import io.garremex.blooming.data.models.premium.PremiumTitle

/**
 * Premium list adapter.
 */
class PremiumAdapter constructor(val clickListener: ValueConsumer<Any>): BaseListAdapter<Any, PremiumViewHolder<Any>>() {

    /**
     * The codes returned here must stay in step with the when block in onCreateViewHolder. Any
     * item that matches no branch gets 0, which falls to the else branch there.
     */
    override fun getItemViewType(position: Int): Int {
        val type: Int
        if (items.get(position) is PremiumTitle) {
            type = 2
        } else if (items.get(position) is PremiumButton) {
            // Only the yearly subscription uses the highlighted button layout
            val button = items.get(position) as PremiumButton
            // A PremiumButton with id "sub_1_year" gets 5 and shares the important-button layout
            // with PremiumSuccessfullButton; a button with any other id gets 4.
            type = if (button.id != "sub_1_year") {
                4
            } else {
                5
            }
        } else if(items.get(position) is PremiumSuccessfullButton) {
            type = 5
        } else if (items.get(position) is PremiumLink) {
            type = 6
        }else if (items.get(position) is String) {
            // A plain String is a description paragraph. Type 1 inflates the description layout
            // but reuses PremiumTitleViewHolder, which binds String items directly.
            type = 1
        } else if (items.get(position) is PremiumFeature) {
            type = 3
        } else if (items.get(position) is PremiumProgress) {
            type = 7
        } else type = 0
        return type
    }

    /**
     * Creates the view holder matching the given view type.
     *
     * @param parent the view group the new item view is inflated into.
     * @param viewType the type returned by [getItemViewType].
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PremiumViewHolder<Any> {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        val viewHolder: PremiumViewHolder<Any>
        // Types 1 and 2 share one holder class with different layouts, and so do types 4 and 5.
        when (viewType) {
            1 -> {
                val view = inflater.inflate(R.layout.item_premium_description, parent, false)
                viewHolder = PremiumTitleViewHolder(view)
            }
            2 -> {
                val view = inflater.inflate(R.layout.item_premium_title, parent, false)
                viewHolder = PremiumTitleViewHolder(view)
            }
            3 -> {
                val view = inflater.inflate(R.layout.item_premium_feature, parent, false)
                viewHolder = PremiumFeatureViewHolder(view)
            }
            4 -> {
                val view = inflater.inflate(R.layout.item_premium_button, parent, false)
                viewHolder = PremiumButtonViewHolder(view, clickListener)
            }
            5 -> {
                val view = inflater.inflate(R.layout.item_premium_button_important, parent, false)
                viewHolder = PremiumButtonViewHolder(view, clickListener)
            }
            6 -> {
                val view = inflater.inflate(R.layout.item_premium_link, parent, false)
                viewHolder = PremiumLinkViewHolder(view, clickListener)
            }
            7 -> {
                val view = inflater.inflate(R.layout.item_premium_progress, parent, false)
                // PremiumProgressViewHolder adds no binding of its own, so a progress row only
                // forwards clicks on its whole item view.
                viewHolder = PremiumProgressViewHolder(view, clickListener)
            }
            else -> {
                // Type 0 inflates the feature layout with a title holder, whose bind hides the
                // content view for any item that is neither a String nor a PremiumTitle.
                val view = inflater.inflate(R.layout.item_premium_feature, parent, false)
                viewHolder = PremiumTitleViewHolder(view)
            }
        }
        return viewHolder
    }

    companion object
}
