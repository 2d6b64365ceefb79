/*
 * Builds the journal statistics screen data. The suspend invoke reads totals, topic counts and
 * entry day strings from the DAO on a background dispatcher. It derives current and best writing
 * streaks from the day strings, maps each total row and each known topic to a titled statistic,
 * and publishes a general section and then a topics section to the view model's LiveData on the
 * main thread.
 */
package app.journal.statistics

import app.settings.prefs.AppPreferences
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalStatistic
import io.garremex.blooming.data.models.journal.JournalStatisticSection
import io.garremex.blooming.data.models.journal.getJournalTopicsData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

class GeneralStatisticsLoader(
    private val viewModel: JournalStatisticsViewModel,
    private val totalEntriesTitle: String,
    private val totalImagesTitle: String,
    private val averageWordsTitle: String,
    private val bestWeekTitle: String,
    private val bestWeekdayTitle: String,
    private val defaultTitle: String,
    private val premiumChecker: AppPreferences
) {
    /**
     * The three queries run one after another, and nothing is published until both sections are
     * fully built.
     */
    suspend operator fun invoke() {
        val sections = mutableListOf<JournalStatisticSection>()
        // The three queries run off the main thread.
        val statsTotals = withContext(Dispatchers.Default) {
            viewModel.repository.journalLocalDataSource.dao.getStatisticTotals()
        }
        val topicTotals = withContext(Dispatchers.Default) {
            viewModel.repository.journalLocalDataSource.dao.getTopicCounts()
        }
        val dates = withContext(Dispatchers.Default) {
            viewModel.repository.journalLocalDataSource.dao.getEntryDays()
        }

        val generalStatistics = mutableListOf<JournalStatistic>()

        this@GeneralStatisticsLoader.run {

            // Current Streak
            val title =
                viewModel.appContext.getString(R.string.journal_statistics_current_streak)
            var streak = 0
            val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
            val todayDate = Date()
            val todayDateString = sdf.format(todayDate)
            var periodDate = todayDate

            // A current streak is counted only when the first day string equals today's date in
            // the same dd-MM-yyyy pattern, so having no entry today gives 0.
            if (dates.isNotEmpty() && todayDateString == dates.first()) {

                dates.forEach { date ->
                    val currentDate = sdf.parse(date)!!
                    // Parsed days fall at midnight while periodDate starts at the current time, so
                    // integer division makes today's own entry 0 days away; for example, now minus
                    // 36 hours is 1.5 days, which truncates to 1.
                    val diffInDays = abs((periodDate.time - currentDate.time) / 86_400_000L)
                    if (diffInDays <= 1) {
                        // Moving periodDate to the counted day means each next day is measured
                        // against the previous counted day, not against today.
                        streak++
                        periodDate = currentDate
                    } else return@forEach
                }
            }

            val value = streak.toString()

            generalStatistics.add(
                JournalStatistic(
                    id = "current_streak",
                    label = title,
                    value = value
                )
            )

            // Max Streak
            val maxStreakTitle =
                viewModel.appContext.getString(R.string.journal_statistics_best_streak)
            var maxStreak = 0
            var currentStreak = 0
            val maxStreakSdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
            var maxStreakPeriodeDate = Date()
            // The best streak does not need an entry today: each day within one day of the
            // previous one extends the run, otherwise the run restarts at 1. For example, days D,
            // D-1 and D-3 give runs of 1, 2 and 1, so the best is 2. Empty input leaves 0.
            dates.forEach { date ->
                val currentDate = maxStreakSdf.parse(date)!!
                val diffInDays = abs((maxStreakPeriodeDate.time - currentDate.time) / 86_400_000L)
                currentStreak = if (diffInDays <= 1) ++currentStreak else 1
                if (currentStreak > maxStreak) maxStreak = currentStreak
                maxStreakPeriodeDate = currentDate
            }
            val maxValue = maxStreak.toString()

            generalStatistics.add(
                JournalStatistic(
                    id = "best_streak",
                    label = maxStreakTitle,
                    value = maxValue
                )
            )

            // Each total row becomes one statistic whose title is chosen by its label, and any
            // unrecognized label gets defaultTitle.
            statsTotals.forEach { statTotal ->
                val title = when (statTotal.label) {
                    "total_entries" -> totalEntriesTitle
                    "total_images" -> totalImagesTitle
                    "average_words_per_entry" -> averageWordsTitle
                    "best_week" -> bestWeekTitle
                    "best_weekday" -> bestWeekdayTitle
                    else -> defaultTitle
                }
                // The weekday branch is chosen by comparing titles, not labels, so it applies to
                // any row whose resolved title equals bestWeekdayTitle.
                val value = if (title == bestWeekdayTitle) {
                    val weekdayFormat = SimpleDateFormat("EEEE", Locale.getDefault())
                    val calendar = Calendar.getInstance()
                    // total is treated as a zero-based weekday index: Calendar.DAY_OF_WEEK starts
                    // at SUNDAY = 1, so 0 gives Sunday and 6 gives Saturday.
                    val day = statTotal.total + 1
                    calendar[Calendar.DAY_OF_WEEK] = day
                    weekdayFormat.format(calendar.time).capitalize(Locale.getDefault())
                } else {
                    viewModel.formatCount(statTotal.total)
                }

                // A row flagged premium stays premium; otherwise the flag is whatever
                // premiumChecker.isPremium() returns.
                val isPremiumFeature =
                    if (statTotal.isPremium) statTotal.isPremium else premiumChecker.isPremium()

                generalStatistics.add(
                    JournalStatistic(
                        id = statTotal.label,
                        label = title,
                        value = value,
                        isPremium = isPremiumFeature
                    )
                )
            }
        }

        val topicStatistics = mutableListOf<JournalStatistic>()
        topicTotals.forEach { total ->
            val topic = getJournalTopicsData(viewModel.appContext).find { it.id == total.topicId }
            topic?.let {
                val statistic = JournalStatistic(
                    id = "topic_${total.topicId}",
                    label = "${topic.label} " + viewModel.appContext.getString(R.string.journal_statistics_entries),
                    value = viewModel.formatCount(total.total),
                    isPremium = premiumChecker.isPremium(),
                    color = topic.color
                )
                topicStatistics.add(statistic)
            }

        }


        val generalTitle =
            viewModel.appContext.getString(R.string.journal_statistics_section_title_general)
        val generalSection = JournalStatisticSection(generalTitle, generalStatistics)
        // The general section always comes before the topic section, and both are added even when
        // a list is empty.
        sections.add(generalSection)

        val topicTitle = viewModel.appContext.getString(R.string.journal_statistics_section_title_topics)
        val topicSection = JournalStatisticSection(topicTitle, topicStatistics)
        sections.add(topicSection)

        // LiveData.value must be set on the main thread, so the code switches back to it before
        // publishing.
        withContext(Dispatchers.Main) {

            viewModel.sections.value = sections

        }
    }
}
