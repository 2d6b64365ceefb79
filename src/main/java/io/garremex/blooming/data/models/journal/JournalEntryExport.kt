/*
 * Immutable record of an entry's id, publish date, title and content, without topic or edit date.
 */
package io.garremex.blooming.data.models.journal

import java.util.Date

data class JournalEntryExport(
    val id: Int,
    val publishedDate: Date,
    val title: String,
    val content: String
)
