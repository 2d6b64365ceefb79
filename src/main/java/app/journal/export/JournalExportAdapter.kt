/*
 * Supplies the view holders for a list of JournalExportFile items; every holder receives the same
 * ExportOptionsCallback for its row buttons.
 */
package app.journal.export

import android.view.LayoutInflater
import android.view.ViewGroup

import io.garremex.blooming.data.models.journal.JournalExportFile

import io.garremex.blooming.R

import app.base.BaseListAdapter

internal class JournalExportAdapter(private val listener: ExportOptionsCallback) : BaseListAdapter<JournalExportFile, JournalExportViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JournalExportViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The row is inflated with attachToRoot false, since RecyclerView attaches the row view
        // itself.
        return JournalExportViewHolder(
            inflater.inflate(R.layout.item_journal_export_file, parent, false),
            listener
        )
    }
}
