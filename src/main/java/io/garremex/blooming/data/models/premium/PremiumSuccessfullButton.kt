/*
 * Same shape as PremiumButton: a string identifier plus a display label.
 */
package io.garremex.blooming.data.models.premium

data class PremiumSuccessfullButton(
    val id: String,
    val label: String,
)
