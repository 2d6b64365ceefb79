/*
 * Groups a label, content text and an integer icon as one value.
 */
package io.garremex.blooming.data.models.premium

data class PremiumFeature(
    val label: String,
    val content: String,
    val icon: Int
)
