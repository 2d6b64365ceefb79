/*
 * Adapter that inflates `item_streak_days` into a `StreakDaysViewHolder` for every row. Items are
 * typed `Any`, and the holder casts each one to `JournalStreakDays` when it binds.
 */
package app.journal.coroutines

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import io.garremex.blooming.R

class StreakDaysAdapter : BaseListAdapter<Any, StreakDaysViewHolder>() {
    /**
     * `viewType` is ignored, so all rows share one holder class and layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StreakDaysViewHolder {
        return StreakDaysViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(
                    R.layout.item_streak_days,
                    parent,
                    false,
                ),
        )
    }
}
