/*
 * Turns each AboutCredit into a row inflated from item_about_credit, giving every row the same
 * click consumer.
 */
package app.about.credit

import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseListAdapter
import app.base.ValueConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.about.AboutCredit

class CreditAdapter(private val clickListener: ValueConsumer<AboutCredit>) :
    BaseListAdapter<AboutCredit, CreditViewHolder>() {

    /**
     * attachToRoot is false because the RecyclerView adds the row to itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CreditViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_about_credit, parent, false), clickListener)
}
