/*
 * Pairs an integer identifier and a label with a URL string.
 */
package io.garremex.blooming.data.models.premium

data class PremiumLink(
    val id: Int,
    val label: String,
    val url: String,
)
