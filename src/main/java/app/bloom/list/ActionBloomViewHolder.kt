/*
 * Shows a bloom's content text under the card that BloomViewHolder binds, which handles the
 * bookmark icon, saved-count and date labels, and the card's click handlers.
 */
package app.bloom.list

import android.view.View
import android.widget.TextView
import app.bloom.callback.BloomActionCallback
import app.bloom.callback.SeeSavedCallback
import io.garremex.blooming.R
import io.garremex.blooming.data.models.blooms.Bloom

open class ActionBloomViewHolder(
    view: View,
    bloomClickListener: BloomActionCallback,
    seeSavedListener: SeeSavedCallback?
) : BloomViewHolder(view, bloomClickListener, seeSavedListener) {

    private val contentView by lazy { itemView.findViewById<TextView>(R.id.content) }

    override fun bind(item: Bloom, totalOnType: Int?) {
        // The base binding runs first, so every shared view is refreshed before the content text
        // is set.
        super.bind(item, totalOnType)

        with(item) {
            contentView.text = content
        }
    }
}
