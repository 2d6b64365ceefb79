/*
 * Holds the statistic sections that the loader publishes, and formats counts, abbreviating large
 * ones with a unit letter.
 */
package app.journal.statistics

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.repository.JournalRepository
import io.garremex.blooming.data.models.journal.JournalStatisticSection
import kotlin.math.ln
import kotlin.math.pow

class JournalStatisticsViewModel(
    val appContext: Application,
    val repository: JournalRepository
) : BaseViewModel(appContext) {

    internal val sections = MutableLiveData<List<JournalStatisticSection>>()

    internal fun formatCount(count: Int) = if (count < 10_000) {
        // we don't need to format anything for values less than 10000
        count.toString()
    } else {
        val units = charArrayOf('k', 'M', 'G', 'T', 'P', 'E')
        // exp is the whole power of 1000 in count; for example, 12,345 gives a ratio of about
        // 1.36, so exp is 1 and the output is "12.3 k" from units[0].
        val exp = (ln(count.toDouble()) / ln(1000.0)).toInt()
        String.format("%.1f %c", count / 1000.0.pow(exp.toDouble()), units[exp - 1])
    }
}
