/*
 * Shows a book bloom: after the parent holder's shared binding, it fills a cover image, a title
 * and an author from the same Bloom.
 */
package app.bloom.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.bloom.callback.BloomActionCallback
import app.bloom.callback.SeeSavedCallback
import app.util.loadImage
import io.garremex.blooming.R
import io.garremex.blooming.data.models.blooms.Bloom

class BookBloomViewHolder(view: View, bloomClickListener: BloomActionCallback, seeSavedListener: SeeSavedCallback?) :
        BloomViewHolder(view, bloomClickListener, seeSavedListener) {

    /**
     * Public so the adapter can clear this image when the holder is recycled; the view lookup runs
     * once, on first access.
     */
    val imageView by lazy { view.findViewById<ImageView>(R.id.image) }
    private val titleView by lazy { view.findViewById<TextView>(R.id.title) }
    private val authorView by lazy { view.findViewById<TextView>(R.id.author) }

    override fun bind(item: Bloom, totalOnType: Int?) {
        super.bind(item, totalOnType)
        imageView.loadImage(item.image)
        titleView.text = item.title
        authorView.text = item.author
    }
}
