/*
 * Base holder for bloom cards that binds state common to every bloom type. Subclasses call bind
 * and then fill their own content views. The bookmark icon follows isFavorite, a saved-count label
 * and a date label are built from string resources, and card, save, share and see-saved clicks are
 * passed to the callbacks with the bound bloom.
 */
package app.bloom.list

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.bloom.callback.BloomActionCallback
import app.bloom.callback.SeeSavedCallback
import app.util.DateUtils
import app.util.format
import c.a.a.graphics.BitmapStorage
import io.garremex.blooming.R
import io.garremex.blooming.data.models.blooms.Bloom

abstract class BloomViewHolder(
    view: View,
    private val bloomClickListener: BloomActionCallback,
    private val seeSavedListener: SeeSavedCallback?
) : RecyclerView.ViewHolder(view) {

    /**
     * Nullable lookups because some item layouts may lack these views; the safe calls below skip
     * them.
     */
    protected val dateLabel by lazy { itemView.findViewById<TextView?>(R.id.date_label) }
    private val cardView by lazy { itemView.findViewById<CardView>(R.id.cardview) }
    private val actionsLayout by lazy { itemView.findViewById<LinearLayout>(R.id.layout_actions) }
    private val shareButton by lazy { itemView.findViewById<ImageView>(R.id.action_share) }
    private val saveButton by lazy { itemView.findViewById<ImageView>(R.id.action_save) }
    private val seeSavedView by lazy { itemView.findViewById<TextView?>(R.id.see_saved) }

    open fun bind(item: Bloom, totalOnType: Int?) {
        with(item) {
            if (isFavorite) {
                saveButton.setImageResource(R.drawable.ic_bookmark_black_24dp)
            } else {
                saveButton.setImageResource(R.drawable.ic_bookmark_border_black_24dp)
            }
            // A null total gives the plain saved label. Otherwise a plural string is used, with a
            // male form for BOOK and a female form for every other type; for example, a total of 3
            // on a QUOTE uses the female plural with 3.
            if (totalOnType == null) {
                seeSavedView?.text = itemView.context.getString(R.string.bloom_saved)
            } else if (type == "BOOK") {
                seeSavedView?.text = itemView.context.resources.getQuantityString(R.plurals.bloom_saved_count_male, totalOnType, totalOnType)
            } else {
                seeSavedView?.text = itemView.context.resources.getQuantityString(R.plurals.bloom_saved_count_female, totalOnType, totalOnType)
            }

            dateLabel?.let {
                // The daily label applies to a bloom published today; unknown types fall back to
                // the action wording.
                var labelRes = when (type) {
                    "BOOK" -> R.string.bloom_daily_book
                    "QUOTE" -> R.string.bloom_daily_quote
                    "VIDEO" -> R.string.bloom_daily_video
                    "AFFIRMATION" -> R.string.bloom_daily_affirmation
                    else -> R.string.bloom_daily_action
                }
                // Any publish date not equal to today's midnight switches to the dated variant of
                // the same type's label.
                if (dateToPublish != DateUtils.todayMidnight) {
                    labelRes = when (type) {
                        "BOOK" -> R.string.bloom_date_book
                        "QUOTE" -> R.string.bloom_date_quote
                        "VIDEO" -> R.string.bloom_date_video
                        "AFFIRMATION" -> R.string.bloom_date_affirmation
                        else -> R.string.bloom_date_action
                    }
                }
                // The date is formatted with a pattern taken from a string resource and inserted
                // into the chosen label.
                it.text = itemView.context.getString(labelRes, dateToPublish.format(itemView.context.getString(R.string.bloom_date_format)))
            }

            // Listeners are reattached on each bind and capture this item, so a recycled holder
            // reports the bloom it now shows.
            cardView.setOnClickListener { bloomClickListener.onBloomClicked(item) }
            seeSavedView?.setOnClickListener { seeSavedListener?.onSeeSavedClicked(item.type) }
            saveButton.setOnClickListener { bloomClickListener.onBloomSaveClicked(item) }
            // The capture runs only when share is tapped, so it reflects the card and actions as
            // they look at that moment.
            shareButton.setOnClickListener {
                bloomClickListener.onBloomShareClicked(
                    item,
                    BitmapStorage.capture(itemView.context, cardView, actionsLayout)
                )
            }
        }
    }
}
