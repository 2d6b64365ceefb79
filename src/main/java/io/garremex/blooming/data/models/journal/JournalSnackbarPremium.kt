/*
 * Pairs an action string with a message string.
 */
package io.garremex.blooming.data.models.journal

data class JournalSnackbarPremium(
    val action: String,
    val message: String
)
