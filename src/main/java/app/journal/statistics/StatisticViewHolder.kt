/*
 * Shows one statistic as a card with its label and either its value or a lock icon. The value
 * appears when isPremium is true, and the lock appears when it is false. The card background
 * changes only when the statistic carries a color.
 */
package app.journal.statistics

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.base.BaseViewHolder
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalStatistic

class StatisticViewHolder(view: View) : BaseViewHolder<JournalStatistic>(view) {

    private val cardView: CardView by lazy { itemView.findViewById<CardView>(R.id.cardview) }
    private val labelView: TextView by lazy { itemView.findViewById<TextView>(R.id.label) }
    private val valueView: TextView by lazy { itemView.findViewById<TextView>(R.id.value) }
    private val lockView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.lock) }

    override fun bind(journalStatistic: JournalStatistic, position: Int) {

        labelView.text = journalStatistic.label
        // The best_weekday statistic gets 22sp instead of 30sp.
        if (journalStatistic.id == "best_weekday") {
            valueView.textSize = 22f
        } else {
            valueView.textSize = 30f
        }

        valueView.visibility = if (journalStatistic.isPremium) View.VISIBLE else View.GONE
        lockView.visibility = if (!journalStatistic.isPremium) View.VISIBLE else View.GONE

        // Text is set only for premium statistics. Otherwise the hidden value view keeps any text
        // left by an earlier bind.
        if (journalStatistic.isPremium) {
            valueView.text = journalStatistic.value
        }

        // A null color leaves the card's current background unchanged, which may be a color set by
        // an earlier bind of this recycled holder.
        journalStatistic.color?.run {
            cardView.setCardBackgroundColor(ContextCompat.getColor(itemView.context, this))
        }
    }
}
