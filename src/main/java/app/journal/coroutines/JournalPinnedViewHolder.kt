/*
 * Binds a pinned-entries section: sets the section label and shows the section's entries in a
 * horizontal row. The row is backed by one PinnedJournalAdapter per holder, built on first use
 * with the entry listener and click listener passed to this holder. A recycled holder keeps that
 * adapter and only refills it.
 */
package app.journal.coroutines

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.BaseViewHolder
import app.base.ValueConsumer
import app.journal.pinned.PinnedJournalAdapter

import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalEntryComplete
import io.garremex.blooming.data.models.journal.JournalPinnedSection

class JournalPinnedViewHolder(view: View,
                              private val onJournalEntryListener: JournalEntryCompleteListener,
                              private val itemClickListener: ValueConsumer<JournalEntryComplete>?): BaseViewHolder<Any>(view) {

    private val labelView by lazy { itemView.findViewById<TextView>(R.id.label) }
    private val recyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.recycler) }
    private val adapter by lazy { PinnedJournalAdapter(onJournalEntryListener, itemClickListener) }

    /**
     * Any item other than a JournalPinnedSection throws ClassCastException. Each bind builds a new
     * horizontal LinearLayoutManager, reattaches the same adapter and replaces its items with
     * section.list.
     */
    override fun bind(item: Any, pos: Int) {
        val section = item as JournalPinnedSection
        labelView.text = section.label
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        adapter.setItems(section.list)
    }
}
