/*
 * Groups a list of JournalStatistic items under one label.
 */
package io.garremex.blooming.data.models.journal

data class JournalStatisticSection (
    val label: String,
    val list: List<JournalStatistic>
)
