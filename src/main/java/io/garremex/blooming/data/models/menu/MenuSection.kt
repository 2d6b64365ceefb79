package io.garremex.blooming.data.models.menu

/**
 * Represents a menu section
 */
data class MenuSection(
    val label: String?,
    val items: List<MenuItem>
)
