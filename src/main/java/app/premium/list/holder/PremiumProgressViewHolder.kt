package app.premium.list.holder

import android.view.View
import app.base.ValueConsumer

/**
 * View holder class for the premium progress item.
 */
class PremiumProgressViewHolder(view: View, clickListener: ValueConsumer<Any>?)
    : PremiumViewHolder<Any>(view, clickListener)
