/*
 * Binds one BackupAction to a row: label, optional summary, progress bar and click listener. The
 * views are found lazily on first use and kept, since the holder is recycled for other actions.
 */
package app.backup.holder

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.base.BaseViewHolder
import app.base.ValueConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.backup.BackupAction

class BackupActionViewHolder(
    view: View,
    val onItemClickListener: ValueConsumer<BackupAction>,
) : BaseViewHolder<BackupAction>(view) {

    private val labelView by lazy {
        itemView.findViewById<TextView>(R.id.label)
    }

    private val summaryView by lazy {
        itemView.findViewById<TextView>(R.id.summary)
    }

    private val progressView by lazy {
        itemView.findViewById<ProgressBar>(R.id.progress)
    }

    override fun bind(item: BackupAction, position: Int) {
        labelView.text = item.label
        val summary = item.summary
        // A null or empty summary hides the view, and the old text stays in it unseen.
        summaryView.isGone = summary.isNullOrEmpty()
        if (!summary.isNullOrEmpty()) {
            summaryView.text = summary
        }
        // A new listener is built on each bind with the item currently bound.
        itemView.setOnClickListener(BackupActionClickListener(this, item))
        // The bar is hidden unless the action is in progress, but its value is still updated each
        // time.
        progressView.isVisible = item.isInProgress
        progressView.progress = item.currentProgress
    }
}
