/*
 * Feeds a mixed list of items to RecyclerView and reports view type 1 for JournalPinnedSection
 * items and 0 for everything else. Both view types create a JournalPinnedViewHolder inflated from
 * the pinned-section layout, and each holder gets the entry and click listeners.
 */
package app.journal.coroutines

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.base.BaseListAdapter
import app.base.ValueConsumer

import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalEntryComplete
import io.garremex.blooming.data.models.journal.JournalPinnedSection

class JournalSectionAdapter(private val journalEntryListener: JournalEntryCompleteListener,
                             private val itemClickListener: ValueConsumer<JournalEntryComplete>?) : BaseListAdapter<Any, JournalPinnedViewHolder>() {


    /**
     * Example: for the items [pinnedSection, entry], this returns 1 for position 0 and 0 for
     * position 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when(items[position] is JournalPinnedSection) {
            true -> 1
            false -> 0
        }
    }

    companion object {}

    /**
     * The view type only selects the branch. Each branch inflates without attaching to parent, so
     * RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType : Int): JournalPinnedViewHolder {
        return when (viewType) {
            1 -> JournalPinnedViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_journal_section_pinned, parent, false), journalEntryListener, itemClickListener)
            else -> JournalPinnedViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_journal_section_pinned, parent, false), journalEntryListener, itemClickListener)
        }
    }
}
