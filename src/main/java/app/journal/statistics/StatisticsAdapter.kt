package app.journal.statistics

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import io.garremex.blooming.R

/**
 * Outer list adapter. Each row is a StatisticSectionViewHolder, which holds its own nested grid.
 */
class StatisticsAdapter : BaseListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_journal_statistic, parent, false)

        return StatisticSectionViewHolder(view)
    }
}
