/*
 * Builds the visible journal topic list whenever entry counts by topic change. The observer merges
 * the counts into the full topic data and sorts the result by order. It then drops completed
 * review topics and hides the weekly review outside its window, and publishes the list through
 * topics. onCleared detaches the observer from the repository's live data.
 */
package app.journal.topic

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.base.BaseViewModel
import app.data.repository.JournalRepository
import app.journal.coroutines.JournalGridSpec
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalEntriesByTopic
import io.garremex.blooming.data.models.journal.JournalTopic
import io.garremex.blooming.data.models.journal.getJournalTopicsDataComplete
import java.util.Calendar

class JournalTopicViewModel(
    val appContext: Application,
    val journalRepository: JournalRepository,
    val specification: JournalGridSpec
) : BaseViewModel(appContext) {

    val topics = MutableLiveData<List<JournalTopic>>()
    val topic = MutableLiveData<JournalTopic>()
    val showPremium = MutableLiveData<Boolean>()

    /**
     * Each topic's done is the entry count of the group with a matching topicId, or 0 when no
     * group matches.
     */
    val topicsObserver = Observer<List<JournalEntriesByTopic>> { entriesByTopic ->
        val topicsData = getJournalTopicsDataComplete(appContext, specification)

        val journalTopics = topicsData.map { topic ->
            topic.done = entriesByTopic.firstOrNull { it.topicId == topic.id }?.entries ?: 0
            topic
        }.sortedWith(JournalTopicComparator())

        // Topic 4 is the daily review, which is removed once done reaches its limit.
        val onlyWeeklyReviewVisible = { list: MutableList<JournalTopic> ->
            val reviewHour = appContext.resources.getInteger(R.integer.journal_topic_display_review_hour)
            val reviewTime = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, reviewHour)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

            val todayTime = Calendar.getInstance()

            val dailyReviewIndex = list.indexOfFirst { it.id == 4 }
            if (list[dailyReviewIndex].done >= list[dailyReviewIndex].limit) {
                list.removeAt(dailyReviewIndex)
            }

            val weeklyReviewTopic = list.find { it.id == 5 }
            val weeklyReviewIndex = list.indexOfFirst { it.id == 5 }
            // The weekly review is listed once reviewed this week, on Friday after the review hour and at the weekend
            if (
                journalRepository.preferencesController.prefs.getInt("pref_last_journal_weekly_review", -1) == journalRepository.calendar.get(
                    Calendar.WEEK_OF_YEAR
                ) || (todayTime.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY && todayTime.after(reviewTime)) || todayTime.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || todayTime.get(
                    Calendar.DAY_OF_WEEK
                ) == Calendar.SUNDAY
            ) {
                // Inside the window, the weekly review stays listed until done reaches its limit.
                if (list[weeklyReviewIndex].done >= list[weeklyReviewIndex].limit) {
                    list.removeAt(weeklyReviewIndex)
                }
            } else {
                // Outside the window, the weekly review is removed no matter its progress.
                weeklyReviewTopic?.let {
                    list.remove(it)
                }
            }
            list
        }

        // The list is copied into a mutable list so the lambda can remove items before it is
        // published.
        topics.value = onlyWeeklyReviewVisible(journalTopics.toMutableList())
    }

    override fun onCleared() {
        // Removing the observer stops topic updates from reaching this ViewModel after it has been
        // cleared.
        journalRepository.getEntriesByTopicLive().removeObserver(topicsObserver)
    }
}
