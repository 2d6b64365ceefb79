/*
 * Pairs a topic id with an integer named entries; the class has no behavior.
 */
package io.garremex.blooming.data.models.journal

class JournalEntriesByTopic (
    val topicId: Int,
    val entries: Int
){}
