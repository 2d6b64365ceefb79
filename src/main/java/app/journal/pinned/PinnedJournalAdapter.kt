/*
 * Inflates the pinned journal card layout and gives each new holder the unpin listener and the
 * optional click listener this adapter was built with. Items are typed as Any, so the holder must
 * cast each one to JournalEntryComplete when binding.
 */
package app.journal.pinned

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import app.base.ValueConsumer
import app.journal.coroutines.JournalEntryCompleteListener
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalEntryComplete

class PinnedJournalAdapter(
        val journalEntryListener: JournalEntryCompleteListener,
        val itemClickListener: ValueConsumer<JournalEntryComplete>?) : BaseListAdapter<Any, PinnedJournalViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PinnedJournalViewHolder {

        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_journal_entry_pinned, parent, false)

        // Every holder gets the same two listener instances, so a click on any card goes to one
        // shared pair of callbacks.
        return PinnedJournalViewHolder(view, journalEntryListener, itemClickListener)
    }
}
