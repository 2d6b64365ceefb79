/*
 * Mutable, serializable journal entry with a topic, text, publish date and optional edit date.
 */
package io.garremex.blooming.data.models.journal

import java.io.Serializable
import java.util.Date

data class JournalEntry(
    var id: Int = 0,
    var topicId: Int,
    var title: String,
    var content: String,
    var publishedDate: Date,
    var editedDate: Date? = null
): Serializable {
    /**
     * No-argument constructor: id and topic 0, empty title and content, publish date now, no edit
     * date.
     */
    constructor() : this(0, 0, "", "", Date(), null)
}
