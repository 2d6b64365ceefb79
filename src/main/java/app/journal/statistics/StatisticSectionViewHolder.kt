/*
 * Binds one statistic section by setting its label and filling an inner grid with the section's
 * statistics. Each holder creates one StatisticSectionAdapter and reuses it. The grid's span count
 * comes from an integer resource, and its spacing comes from a decoration that is rebuilt on each
 * bind.
 */
package app.journal.statistics

import android.content.res.Resources
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseViewHolder
import c.a.a.graphics.SpacingItemDecoration
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalStatisticSection

class StatisticSectionViewHolder(view: View) : BaseViewHolder<JournalStatisticSection>(view) {

    private val labelView: TextView by lazy { itemView.findViewById<TextView>(R.id.label) }
    private val recyclerView: RecyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.recycler) }

    private val sectionAdapter by lazy { StatisticSectionAdapter() }

    override fun bind(journalStatisticSection: JournalStatisticSection, position: Int) {

        // 16dp converted to pixels
        val marginInPx = (Resources.getSystem().displayMetrics.density * 16).toInt()
        val decoration = SpacingItemDecoration(marginInPx)

        labelView.text = journalStatisticSection.label
        recyclerView.run {
            // A new GridLayoutManager replaces the old one on every bind, so a change to the
            // span-count resource takes effect immediately.
            layoutManager = GridLayoutManager(itemView.context, itemView.context.resources.getInteger(R.integer.journal_statistics_span_count))
            adapter = sectionAdapter

            // Drop the decoration added by a previous bind
            if (itemDecorationCount > 0) {
                // Only the decoration at index 0 is removed, which keeps the count at one as long
                // as nothing else adds decorations to this RecyclerView.
                removeItemDecoration(getItemDecorationAt(0))
            }

            addItemDecoration(decoration)
        }

        // Items are set after the adapter is attached, so the new list goes straight into the
        // grid.
        sectionAdapter.setItems(journalStatisticSection.list)
    }
}
