/*
 * Shows a quote bloom: after the parent holder's shared binding, it fills the quote text and an
 * author line.
 */
package app.bloom.list

import android.widget.TextView
import app.bloom.callback.BloomActionCallback
import app.bloom.callback.SeeSavedCallback
import io.garremex.blooming.R
import io.garremex.blooming.data.models.blooms.Bloom
import android.view.View

class QuoteBloomViewHolder(view: View, bloomClickListener: BloomActionCallback, seeSavedListener: SeeSavedCallback?) :
        BloomViewHolder(view, bloomClickListener, seeSavedListener) {

    private val contentView by lazy { view.findViewById<TextView>(R.id.content) }
    private val authorView by lazy { view.findViewById<TextView>(R.id.author) }

    override fun bind(item: Bloom, totalOnType: Int?) {
        super.bind(item, totalOnType)
        contentView.text = item.content
        // The name is passed as a format argument to a string resource, so the wording around it
        // comes from resources, not from the bloom.
        authorView.text = itemView.context.getString(R.string.bloom_author, item.author)
    }
}
