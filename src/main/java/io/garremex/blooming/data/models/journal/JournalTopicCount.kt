/*
 * Immutable value pairing a topic id with an integer total.
 */
package io.garremex.blooming.data.models.journal

data class JournalTopicCount(
    val topicId: Int,
    val total: Int,
)
