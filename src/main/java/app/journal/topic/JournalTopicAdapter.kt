/*
 * Creates journal topic rows from item_journal_topic. Items are typed Any, and
 * JournalTopicViewHolder casts each one to JournalTopic and passes clicks to the given consumer.
 */
package app.journal.topic

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import app.base.ValueConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalTopic

class JournalTopicAdapter(
    private val clickListener: ValueConsumer<JournalTopic>
) : BaseListAdapter<Any, JournalTopicViewHolder>() {

    /**
     * Inflated with attachToRoot false, because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JournalTopicViewHolder {
        return JournalTopicViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_journal_topic, parent, false),
            clickListener
        )
    }
}
