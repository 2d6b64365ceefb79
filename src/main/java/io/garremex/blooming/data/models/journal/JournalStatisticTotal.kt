/*
 * Labelled integer total whose isPremium flag defaults to true when it is left out.
 */
package io.garremex.blooming.data.models.journal

data class JournalStatisticTotal (
    val label: String,
    val total: Int,
    val isPremium: Boolean = true
    )
