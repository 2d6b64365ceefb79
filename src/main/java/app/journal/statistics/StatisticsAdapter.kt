/*
 * Builds the outer statistics list. Each JournalStatisticSection gets a StatisticSectionViewHolder
 * inflated from item_journal_statistic, and that holder then fills its own inner grid of
 * statistics.
 */
package app.journal.statistics

import android.view.LayoutInflater
import android.view.ViewGroup
import io.garremex.blooming.data.models.journal.JournalStatisticSection
import app.base.BaseListAdapter
import io.garremex.blooming.R

class StatisticsAdapter : BaseListAdapter<JournalStatisticSection, StatisticSectionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatisticSectionViewHolder {

        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_journal_statistic, parent, false)

        return StatisticSectionViewHolder(view)
    }
}
