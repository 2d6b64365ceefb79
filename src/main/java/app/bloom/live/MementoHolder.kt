/*
 * Binds one memento to its grid cell: the name, an optional sublabel, the premium lock, the card
 * color and the icon. Child views and the Glide request are resolved lazily on the first bind
 * through the provider classes. They are then reused each time the holder is recycled.
 */
package app.bloom.live

import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.base.BaseViewHolder
import app.base.ValueConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.memento.Memento

class MementoHolder(view: View, val itemClickListener: ValueConsumer<Memento>) : BaseViewHolder<Memento>(view) {

    private val cardView by lazy(CardViewProvider(view))

    private val nameView by lazy(NameViewProvider(view))

    private val sublabelView by lazy(SublabelViewProvider(view))

    private val iconView by lazy(IconViewProvider(view))

    private val lockView by lazy(LockViewProvider(view))

    private val imageRequest by lazy(ImageRequestProvider(view))

    override fun bind(item: Memento, position: Int) {
        this.nameView.text = item.name
        this.sublabelView.apply {
            // The sublabel view is hidden when the sublabel is null or empty.
            isVisible = !item.sublabel.isNullOrEmpty()
        }
        this.lockView.apply {
            isVisible = item.isPremium
        }
        // A non-empty color string goes through Color.parseColor, which throws
        // IllegalArgumentException for text it cannot parse. A null or empty value falls back to
        // the default memento background color.
        if (!item.backgroundColor.isNullOrEmpty()) {
            cardView.setCardBackgroundColor(Color.parseColor(item.backgroundColor))
        } else {
            cardView.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.backgroundColorMemento))
        }
        // Text is set only when the sublabel is non-null. A null sublabel leaves the previous
        // bind's text in place, but that view is hidden anyway.
        item.sublabel?.let {
            this.sublabelView.text = it
        }

        // The one lazily built request is reused for each load, and the icon string is parsed as a
        // Uri.
        imageRequest.load(Uri.parse(item.icon)).into(iconView)
        itemView.setOnClickListener(MementoClickListener(this, item))
    }

}
