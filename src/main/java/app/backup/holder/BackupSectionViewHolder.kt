/*
 * Binds a BackupActionSection as a titled block whose actions appear in a nested vertical
 * RecyclerView. Each holder lazily creates one BackupActionAdapter and refills it with the
 * section's actions on every bind. Action clicks go to the consumer passed in.
 */
package app.backup.holder

import android.view.View
import android.widget.TextView
import androidx.core.view.isGone
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.backup.adapter.BackupActionAdapter
import app.base.ValueConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.backup.BackupAction
import io.garremex.blooming.data.models.backup.BackupActionSection

class BackupSectionViewHolder(
    view: View,
    private val onItemClickListener: ValueConsumer<BackupAction>,
) : BackupViewHolder<Any>(view) {

    private val labelView by lazy {
        itemView.findViewById<TextView>(R.id.label)
    }

    private val recyclerView by lazy {
        itemView.findViewById<RecyclerView>(R.id.recycler)
    }

    private val adapter by lazy {
        BackupActionAdapter(onItemClickListener)
    }

    /**
     * If the item is not a BackupActionSection, nothing is bound and the previous section's views
     * stay as they were.
     */
    override fun bind(item: Any, position: Int) {
        (item as? BackupActionSection)?.let { section ->
            labelView.isGone = section.label.isNullOrEmpty()
            labelView.text = section.label
            recyclerView.adapter = adapter
            // The adapter and a new LinearLayoutManager are attached on every bind, not only the
            // first.
            recyclerView.layoutManager = LinearLayoutManager(itemView.context)
            adapter.setItems(section.actions)
        }
    }
}
