package app.journal.coroutines

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import app.journal.image.JournalImageCallback
import app.journal.image.JournalInsertionImageViewHolder
import app.util.clearImage

class JournalImageAdapter(
    private val onJournalImageListener: OnImageClickListener?,
    private val onJournalInsertionImageListener: JournalImageCallback?,
    private val layoutItem: Int
) :
    BaseListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return JournalInsertionImageViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(layoutItem, parent, false), onJournalImageListener, onJournalInsertionImageListener
        )
    }

    /**
     * Every holder this adapter creates is a JournalInsertionImageViewHolder, so the cast holds.
     * Clearing the image stops a recycled row from showing an earlier picture.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as JournalInsertionImageViewHolder).imageView.clearImage()
    }
}
