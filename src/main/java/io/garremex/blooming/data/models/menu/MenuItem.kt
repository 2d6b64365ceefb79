package io.garremex.blooming.data.models.menu

/**
 * Represents a menu item
 */
data class MenuItem (
    val id: Int,
    val icon: Int,
    val label: String,
    val isBadgeDisplayed: Boolean = false
)
