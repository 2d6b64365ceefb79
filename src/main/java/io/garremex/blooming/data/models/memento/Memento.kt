package io.garremex.blooming.data.models.memento

import java.util.Date

/**
 * Represent a loaded memento
 */
data class Memento(
    /**
     * The document unique id
     */
    var id: String,
    /**
     * The document order
     */
    val order: Int,
    /**
     * The document name
     */
    val name: String,
    /**
     * The document sublabel
     */
    val sublabel: String? = null,
    /**
     * The document icon
     */
    val icon: String,
    /**
     * Color of the background
     */
    val backgroundColor: String? = null,
    /**
     * The document content
     */
    val content: String,
    /**
     * The date of the publication
     */
    var dateToPublish: Date,
    /**
     * Is the document a premium one
     */
    var isPremium: Boolean = false,
    /**
     * The locale related
     */
    var language: String? = null,
    /**
     * The path to a downloadable file
     */
    val file: String? = null,
    var blooms: String? = null
) {

    /**
     * Empty constructor
     */
    constructor() : this("", 0, "", "", "", null, "", Date())

}
