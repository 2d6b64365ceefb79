/*
 * Shows a video bloom: after the parent holder's shared binding, it fills an image and a title.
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

class VideoBloomViewHolder(view: View, bloomClickListener: BloomActionCallback, seeSavedListener: SeeSavedCallback?) :
        BloomViewHolder(view, bloomClickListener, seeSavedListener) {

    /**
     * Public so the adapter can clear this image when the holder is recycled; the view lookup runs
     * once, on first access.
     */
    val imageView by lazy { view.findViewById<ImageView>(R.id.image) }
    private val titleView by lazy { view.findViewById<TextView>(R.id.title) }

    override fun bind(item: Bloom, totalOnType: Int?) {
        super.bind(item, totalOnType)
        imageView.loadImage(item.image)
        titleView.text = item.title
    }
}
