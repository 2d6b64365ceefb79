package app.journal.image

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import app.base.BaseViewHolder
import app.image.request.ImageRequest
import app.journal.coroutines.JournalIndexListener
import app.util.imageRequests
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalImage
import j.j.b.g
import k.b.a.m.t.k_2

class JournalInsertionImageViewHolder(
        view: View,
        val onJournalImageListener: JournalIndexListener?,
        val onJournalInsertionImageListener: JournalImageCallback?
) : BaseViewHolder(view) {

    private val imageView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.image) }
    private val deleteButton: ImageButton? by lazy { itemView.findViewById<ImageButton?>(R.id.button_delete) }

    /**
     * The item must be a JournalImage; any other type throws ClassCastException.
     */
    override fun <T> bind(item: T, position: Int) {
        val data = item as JournalImage
        // Load the reduced journal image into the view
        val request = imageRequests(imageView.context).n()
        request.J(data.path)
        (request as ImageRequest<*>).P(false).M(k_2.a_4).F(imageView)
        // The delete button may be missing from the layout, so every use of it is null-safe.
        deleteButton?.let { g.U(it, onJournalInsertionImageListener != null) }
        // The position is captured at bind time, so a click reports the index from the last bind.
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
