/*
 * Orders journal topics ascending by their order value; JournalTopicViewModel sorts its list with
 * it.
 */
package app.journal.topic

import io.garremex.blooming.data.models.journal.JournalTopic

class JournalTopicComparator : Comparator<JournalTopic> {

    override fun compare(firstItem: JournalTopic, secondItem: JournalTopic): Int {
        return compareValues(firstItem.order, secondItem.order)
    }
}
