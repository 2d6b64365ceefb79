/*
 * Wraps one label string as an immutable value type for display.
 */
package io.garremex.blooming.data.models.premium

data class PremiumTitle(
    val label: String
)
