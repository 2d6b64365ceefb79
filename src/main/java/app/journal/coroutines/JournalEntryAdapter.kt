/*
 * Paged adapter that mixes date header rows and journal entry rows in one list. An item whose
 * entry id is -99, or a null placeholder, is typed as a date row. Its `publishedDate` is shown
 * through `JournalDateViewHolder`. Every other item is bound as an entry through
 * `JournalEntryViewHolder`. The three listeners go only to entry holders, and list updates are
 * diffed with `JournalEntryDiffCallback`.
 */
package app.journal.coroutines

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.base.ValueConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalEntryComplete

class JournalEntryAdapter(
    val onJournalEntryListener: JournalEntryCompleteListener,
    private val onJournalRecyclerImageListener: JournalImagesListener,
    private val onItemClickListener: ValueConsumer<JournalEntryComplete>?
) : PagedListAdapter<JournalEntryComplete, RecyclerView.ViewHolder>(JournalEntryDiffCallback()) {

    /**
     * The Elvis operator binds tighter than `==`, so a null item or null entry counts as -99 and
     * yields DATE_TYPE. A position outside 0 until `itemCount` yields ENTRY_TYPE.
     */
    override fun getItemViewType(position: Int): Int {
        // -99: it's the value of the placeholder for date item in the list
        return if (position >= 0 && itemCount > position && getItem(position)?.entry?.id ?: -99 == -99) {
            DATE_TYPE
        } else {
            ENTRY_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The type is computed again here rather than read from the holder. Each cast below relies
        // on `onCreateViewHolder` having built the matching holder class for that type.
        when (getItemViewType(position)) {
            // A null item, such as a page not yet loaded, binds nothing.
            ENTRY_TYPE -> item?.let { entry ->
                val journalEntryViewHolder = holder as JournalEntryViewHolder
                journalEntryViewHolder.bindEntry(
                    entry,
                )
            }

            DATE_TYPE ->
                item?.let {
                    val journalDateViewHolder = holder as JournalDateViewHolder
                    // A date row carries no entry content of its own; only its `publishedDate` is
                    // shown.
                    journalDateViewHolder.bindDate(it.entry.publishedDate)
                }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            // Only DATE_TYPE gets a date holder; any other type falls through to an entry holder.
            DATE_TYPE ->
                JournalDateViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_journal_date, parent, false)
                )

            else ->
                JournalEntryViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_journal_entry, parent, false),
                    onJournalEntryListener,
                    onJournalRecyclerImageListener,
                    onItemClickListener
                )
        }

    /**
     * Shows the paged list; date rows come from the list itself.
     */
    fun setItems(list: PagedList<JournalEntryComplete>) = submitList(list)

    companion object {
        const val ENTRY_TYPE = 1
        const val DATE_TYPE = 0
    }
}
