package app.journal.coroutines

import androidx.recyclerview.widget.DiffUtil
import io.garremex.blooming.data.models.journal.JournalEntryComplete

/**
 * Lets `DiffUtil` match rows by entry id and then decide whether a matched row needs rebinding by
 * comparing the whole `JournalEntryComplete` with `==`.
 */
class JournalEntryDiffCallback : DiffUtil.ItemCallback<JournalEntryComplete>() {
    override fun areItemsTheSame(
        oldItem: JournalEntryComplete,
        newItem: JournalEntryComplete
    ): Boolean {
        // Rows with equal entry ids, including two rows both carrying -99, count as the same item.
        return oldItem.entry.id == newItem.entry.id
    }

    override fun areContentsTheSame(
        oldItem: JournalEntryComplete,
        newItem: JournalEntryComplete
    ): Boolean {
        return oldItem == newItem
    }
}
