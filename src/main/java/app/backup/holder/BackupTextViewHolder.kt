/*
 * Shows a String item in the content TextView; any other item type leaves the text unchanged.
 */
package app.backup.holder

import android.view.View
import android.widget.TextView
import io.garremex.blooming.R

class BackupTextViewHolder(
    view: View,
) : BackupViewHolder<Any>(view) {

    private val contentView by lazy {
        itemView.findViewById<TextView>(R.id.content)
    }

    override fun bind(item: Any, position: Int) {
        (item as? String)?.let { contentView.text = it }
    }
}
