/*
 * Bundles one journal entry with a list of images and a nullable pin, serializable together.
 */
package io.garremex.blooming.data.models.journal

import java.io.Serializable

data class JournalEntryComplete(
    val entry: JournalEntry,

    val images: List<JournalImage>,

    val pin: JournalPin?) : Serializable {
}
