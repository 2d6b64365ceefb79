/*
 * Shows a header row labelled "today", "yesterday" or a formatted date, chosen by comparing the
 * bound date with the device's current calendar day.
 */
package app.journal.coroutines

import android.view.View
import android.widget.TextView
import app.base.BaseViewHolder
import io.garremex.blooming.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.DAY_OF_YEAR
import java.util.Calendar.YEAR
import java.util.Date
import java.util.Locale

/**
 * Allows to group journal entries by date.
 */
class JournalDateViewHolder(view: View) : BaseViewHolder<Any>(view) {
    private val dateView = lazy { view.findViewById<TextView>(R.id.date) }

    /**
     * The pattern comes from a string resource and uses the default locale. It is built once per
     * holder and reused on every bind.
     */
    private val dateFormat =
        SimpleDateFormat(
            itemView.context.getString(R.string.journal_entry_date_format),
            Locale.getDefault()
        )

    override fun bind(item: Any, position: Int) {
        // The item must be a `Date`; any other type throws `ClassCastException` here.
        bindDate(item as Date)
    }

    fun bindDate(item: Date) {
        val today = Calendar.getInstance()
        val current = Calendar.getInstance().also { it.timeInMillis = item.time }
        // Subtracting one day rolls the year when needed. For example, on 1 January 2024 this
        // gives 31 December 2023, so both the year and the day of year are compared below.
        val yesterday = Calendar.getInstance().also { it.add(DAY_OF_YEAR, -1) }

        val dateText = when {
            today.get(YEAR) == current.get(YEAR) && today.get(DAY_OF_YEAR) == current.get(DAY_OF_YEAR) -> itemView.context.getString(R.string.journal_entry_date_today)
            yesterday.get(YEAR) == current.get(YEAR) && yesterday.get(DAY_OF_YEAR) == current.get(DAY_OF_YEAR) -> itemView.context.getString(R.string.journal_entry_date_yesterday)
            else -> dateFormat.format(item)
        }
        // `dateView` is looked up lazily on the first bind and cached afterwards.
        dateView.value.text = dateText
    }
}
