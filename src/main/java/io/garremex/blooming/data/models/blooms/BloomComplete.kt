package io.garremex.blooming.data.models.blooms

// Hold information of the content to be presented to the user and some information regarding the selection.
data class BloomComplete(val bloom: Bloom, val totalOnType: Int? = null)
