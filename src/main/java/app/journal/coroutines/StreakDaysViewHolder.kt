/*
 * Binds a `JournalStreakDays` item by setting the streak label and then rebuilding one small
 * `TextView` per day. Each day pair's first value is its label. Its second value is the done flag,
 * which picks the background, text color and bold weight. For example, ("M", true) gets the done
 * drawable, done color and bold text, while ("T", false) gets the missed ones in regular weight.
 * Drawables, colors and views are loaded lazily once per holder and reused across binds.
 */
package app.journal.coroutines

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.base.BaseViewHolder
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalStreakDays

class StreakDaysViewHolder(view: View) : BaseViewHolder<Any>(view) {
    private val streakText = lazy { view.findViewById<TextView>(R.id.streak) }
    private val daysContainerHolder = lazy { view.findViewById<LinearLayout>(R.id.streakDays) }
    /**
     * Exposes the lazily found day container to code outside the holder.
     */
    val daysContainer: LinearLayout
        get() = daysContainerHolder.value
    private val doneDrawable = lazy { ContextCompat.getDrawable(itemView.context, R.drawable.bg_journal_streak_day_done) }
    private val missedDrawable = lazy { ContextCompat.getDrawable(itemView.context, R.drawable.bg_journal_streak_day_missed) }

    private val doneColor = lazy { ContextCompat.getColor(itemView.context, R.color.streakDoneColor) }
    private val missedColor = lazy { ContextCompat.getColor(itemView.context, R.color.streakMissedColor) }

    override fun bind(item: Any, position: Int) {
        // Items must be `JournalStreakDays`; anything else throws `ClassCastException`.
        val streakDays = item as JournalStreakDays
        // An empty streak text clears the label the holder showed before.
        if (streakDays.entriesStreak.isNotEmpty()) {
            streakText.value.text = streakDays.entriesStreak
        } else {
            streakText.value.text = ""
        }
        // A recycled holder still has the previous item's day views, so without this they would
        // pile up.
        daysContainer.removeAllViews()
        for (day in streakDays.days) {
            val view = LayoutInflater.from(itemView.context)
                .inflate(R.layout.item_journal_streak_day, daysContainer, false) as TextView
            view.text = day.first
            view.background = if (day.second) doneDrawable.value else missedDrawable.value
            view.setTextColor(if (day.second) doneColor.value else missedColor.value)
            view.typeface = if (day.second) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            daysContainer.addView(view)
        }
    }
}
