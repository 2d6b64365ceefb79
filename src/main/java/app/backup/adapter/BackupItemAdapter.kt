/*
 * Shows a mixed list where String entries become text rows and BackupActionSection entries become
 * section rows with their own nested action list. getItemViewType picks a type from each item's
 * runtime class, and onCreateViewHolder builds the matching holder. The click consumer is passed
 * down to the sections' action rows.
 */
package app.backup.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.backup.holder.BackupSectionViewHolder
import app.backup.holder.BackupViewHolder
import app.backup.holder.BackupTextViewHolder
import app.base.BaseListAdapter
import app.base.ValueConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.backup.BackupAction
import io.garremex.blooming.data.models.backup.BackupActionSection

class BackupItemAdapter(
    private val onItemClickListener: ValueConsumer<BackupAction>,
) : BaseListAdapter<Any, BackupViewHolder<Any>>() {

    override fun getItemViewType(position: Int): Int {
        // Any other class gets TYPE_ERROR, which onCreateViewHolder handles the same way as text.
        return when (items[position]) {
            is String -> TYPE_TEXT
            is BackupActionSection -> TYPE_ACTION_SECTION
            else -> TYPE_ERROR
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackupViewHolder<Any> {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_ACTION_SECTION -> {
                val view = inflater.inflate(R.layout.item_backup_action_section, parent, false)
                BackupSectionViewHolder(view, onItemClickListener)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_backup_text, parent, false)
                BackupTextViewHolder(view)
            }
        }
    }

    companion object {

        private const val TYPE_ERROR = 0

        private const val TYPE_TEXT = 1

        private const val TYPE_ACTION_SECTION = 2
    }
}
