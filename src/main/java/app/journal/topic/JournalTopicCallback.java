/*
 * Receives the journal topic the user picked.
 */
package app.journal.topic;

import io.garremex.blooming.data.models.journal.JournalTopic;

public interface JournalTopicCallback {
    void onTopicSelected(JournalTopic journalTopic);
}
