/*
 * Holds a label string paired with a type string as one immutable value.
 */
package io.garremex.blooming.data.models.blooms

data class BloomTypeMissing(
    val label: String,
    val type: String
)
