/*
 * Binds one JournalImage into an image cell. Glide loads its path with the memory cache on and
 * full disk caching. The delete button, when the layout has one, shows only if a
 * JournalImageCallback was given.
 */
package app.journal.image

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import app.base.BaseViewHolder
import androidx.core.view.isVisible
import app.journal.coroutines.JournalIndexListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalImage

class JournalInsertionImageViewHolder(
        view: View,
        val onJournalImageListener: JournalIndexListener?,
        val onJournalInsertionImageListener: JournalImageCallback?
) : BaseViewHolder<JournalImage>(view) {

    val imageView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.image) }
    /**
     * This is nullable because findViewById yields null when the layout has no button_delete. The
     * ?. calls below then do nothing.
     */
    private val deleteButton: ImageButton? by lazy { itemView.findViewById<ImageButton?>(R.id.button_delete) }

    override fun bind(data: JournalImage, position: Int) {
        // Load the reduced journal image into the view
        Glide.with(imageView.context).load(data.path).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView)
        deleteButton?.let { it.isVisible = onJournalInsertionImageListener != null }
        // Both listeners capture the position at bind time. The image gets a
        // ClickPositionListener, and the delete button gets a JournalImageClickListener that also
        // carries the bound data.
        imageView.setOnClickListener(ClickPositionListener(this, position))
        deleteButton?.setOnClickListener(
            JournalImageClickListener(
                this,
                data,
                position
            )
        )
    }
}
