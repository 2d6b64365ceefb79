package app.premium.list.holder

import android.view.View
import app.base.BaseViewHolder
import app.base.ValueConsumer

/**
 * Abstract item view holder class to handle user interaction
 * and to show correct values for premium list items.
 *
 * @param clickListener to handle item specific onclick events.
 */
abstract class PremiumViewHolder<T: Any>(view: View,
                            private val clickListener: ValueConsumer<Any>?)
    : BaseViewHolder<T>(view) {

    /**
     * Binds the given item and forwards clicks on the item view to the click listener.
     *
     * @param item that is bound by this ViewHolder.
     * @param position item position.
     */
    override fun bind(item: T, position: Int) {
        // The listener is replaced on every bind, so a recycled view reports its current item.
        // With a null listener (title and feature holders) taps do nothing.
        itemView.setOnClickListener { clickListener?.accept(item) }
    }
}
