/*
 * Pairs a label with a list of JournalEntryComplete items, so they can be grouped under one
 * heading.
 */
package io.garremex.blooming.data.models.journal

data class JournalPinnedSection (
    val label: String,
    val list: List<JournalEntryComplete>
)
