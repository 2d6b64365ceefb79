/*
 * Lists BackupAction rows in a RecyclerView. Each row inflates item_backup_action and gets a
 * BackupActionViewHolder that shares the single click consumer passed in.
 */
package app.backup.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.backup.holder.BackupActionViewHolder
import app.base.BaseListAdapter
import app.base.ValueConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.backup.BackupAction

class BackupActionAdapter(
    private val onItemClickListener: ValueConsumer<BackupAction>,
) : BaseListAdapter<BackupAction, BackupActionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackupActionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        val view = inflater.inflate(R.layout.item_backup_action, parent, false)
        return BackupActionViewHolder(view, onItemClickListener)
    }
}
