package io.garremex.blooming.data.models.journal

/**
 * Defaults: generate enabled, open and share disabled, images excluded and their checkbox hidden
 * but enabled.
 */
data class JournalExportFile(
    val type: Int,
    val label: String,
    var date: String,
    val generate: String,
    val open: String,
    val share: String,
    var isInProgress: Boolean = false,
    val imagesCheckbox: String? = null,
    var areImagesIncluded: Boolean = false,
    val displayImagesCheckbox: Boolean = false,
    var isImagesCheckboxEnabled: Boolean = true,
    var isImagesCheckboxIsCheckable: Boolean = false,
    var isGenerateEnabled: Boolean = true,
    var isOpenEnabled: Boolean = false,
    var isShareEnabled: Boolean = false
)
