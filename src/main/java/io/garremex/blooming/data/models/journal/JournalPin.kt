/*
 * Serializable record that ties an entry id to a creation time.
 */
package io.garremex.blooming.data.models.journal

import java.io.Serializable
import java.util.Date

data class JournalPin (
    var id: Int = 0,
    var entryId: Int,
    var createdAt: Date
): Serializable {
    /**
     * The no-argument constructor sets both ids to 0 and the creation time to now.
     */
    constructor() : this(0, 0, Date())
}
