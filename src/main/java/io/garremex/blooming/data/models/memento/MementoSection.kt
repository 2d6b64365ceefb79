package io.garremex.blooming.data.models.memento

/**
 * Represent a section for the list view of mementos
 */
data class MementoSection (
    val label: String?,
    val items: List<Memento>
)
