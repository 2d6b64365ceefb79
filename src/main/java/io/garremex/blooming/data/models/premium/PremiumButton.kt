/*
 * Pairs a string identifier with a display label as an immutable value.
 */
package io.garremex.blooming.data.models.premium

data class PremiumButton(
    val id: String,
    val label: String,
)
