/*
 * Holds a streak string and a mutable list of string-Boolean day pairs.
 */
package io.garremex.blooming.data.models.journal

data class JournalStreakDays(
    var entriesStreak: String,
    var days: MutableList<Pair<String, Boolean>>,
)
