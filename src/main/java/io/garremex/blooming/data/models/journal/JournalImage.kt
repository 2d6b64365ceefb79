/*
 * Serializable record that ties an image path to an entry id, with an added date and an optional
 * edited date.
 */
package io.garremex.blooming.data.models.journal

import java.io.Serializable
import java.util.Date

data class JournalImage(
    var id: Int,
    var entryId: Int,
    var path: String,
    var addedDate: Date,
    var editedDate: Date? = null,
): Serializable{
    /**
     * The no-argument constructor sets both ids to 0, the path to empty, the added date to now and
     * the edited date to null.
     */
    constructor() : this(0, 0, "", Date(), null)
}
