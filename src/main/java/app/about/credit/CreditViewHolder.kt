/*
 * Fills a credit row with author and description and reports taps on the whole row to the consumer
 * passed in.
 */
package app.about.credit

import android.view.View
import android.widget.TextView
import app.base.BaseViewHolder
import app.base.ValueConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.about.AboutCredit

class CreditViewHolder(
    view: View,
    private val clickListener: ValueConsumer<AboutCredit>
) : BaseViewHolder<AboutCredit>(view) {

    /**
     * The lazy lookups run findViewById once, on first bind, not on every rebind.
     */
    private val authorView by lazy { itemView.findViewById<TextView>(R.id.author) }
    private val descriptionView by lazy { itemView.findViewById<TextView>(R.id.description) }

    override fun bind(item: AboutCredit, position: Int) {
        authorView.text = item.author
        descriptionView.text = item.description
        // The listener is replaced on each bind, so a recycled row reports its current credit, not
        // an earlier one.
        itemView.setOnClickListener { clickListener.accept(item) }
    }
}
