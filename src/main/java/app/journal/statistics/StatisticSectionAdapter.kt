/*
 * Inflates the statistic section item layout for each single statistic cell and wraps it in a
 * StatisticViewHolder. StatisticSectionViewHolder keeps one instance of this adapter to fill its
 * inner grid.
 */
package app.journal.statistics

import android.view.LayoutInflater
import android.view.ViewGroup
import io.garremex.blooming.data.models.journal.JournalStatistic
import app.base.BaseListAdapter
import io.garremex.blooming.R

class StatisticSectionAdapter : BaseListAdapter<JournalStatistic, StatisticViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatisticViewHolder {

        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_journal_statistic_section, parent, false)

        return StatisticViewHolder(view)
    }
}
