/*
 * Labelled statistic with a string id and a value already kept as a string; isPremium defaults to
 * true and color defaults to null.
 */
package io.garremex.blooming.data.models.journal

data class JournalStatistic(
    val id: String,
    val label: String,
    val value: String,
    val isPremium: Boolean = true,
    val color: Int? = null
)
