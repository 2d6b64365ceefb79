/*
 * Holds one export option's display strings and mutable flags for progress, enabled buttons and
 * the images checkbox.
 */
package io.garremex.blooming.data.models.journal

/**
 * Defaults: generate enabled, open and share disabled, not in progress, images checkbox hidden,
 * unchecked, enabled but not checkable.
 */
data class JournalExportFile(
    val type: Int,
    val label: String,
    var date: String,
    val generate: String,
    val open: String,
    val share: String,
    var inProgress: Boolean = false,
    val imagesCheckbox: String? = null,
    var areImagesIncluded: Boolean = false,
    val displayImagesCheckbox: Boolean = false,
    var imagesCheckboxEnabled: Boolean = true,
    var imagesCheckboxIsCheckable: Boolean = false,
    var generateEnabled: Boolean = true,
    var openEnabled: Boolean = false,
    var shareEnabled: Boolean = false
)
