/*
 * Adapter for journal images that inflates the layout resource given by the caller for every row.
 * It hands both optional listeners to each `JournalInsertionImageViewHolder`, and clears a
 * holder's image when its view is recycled.
 */
package app.journal.coroutines

import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseListAdapter
import app.journal.image.JournalImageCallback
import app.journal.image.JournalInsertionImageViewHolder
import app.util.clearImage
import io.garremex.blooming.data.models.journal.JournalImage

/**
 * Because `layout` follows a defaulted parameter, callers that omit the insertion listener must
 * pass `layout` by name.
 */
class JournalImageAdapter(
    private val onJournalImageListener: JournalIndexListener?,
    private val onJournalInsertionImageListener: JournalImageCallback? = null,
    private val layout: Int
) :
    BaseListAdapter<JournalImage, JournalInsertionImageViewHolder>() {

    /**
     * `viewType` is ignored; every row uses the same `layout`.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JournalInsertionImageViewHolder {
        return JournalInsertionImageViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(layout, parent, false), onJournalImageListener, onJournalInsertionImageListener
        )
    }

    /**
     * Clearing the image stops a recycled row from showing an earlier picture.
     */
    override fun onViewRecycled(holder: JournalInsertionImageViewHolder) {
        holder.imageView.clearImage()
    }
}
