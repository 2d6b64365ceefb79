/*
 * Holds a file with an integer type code, a name, its extension and an intent type string.
 */
package io.garremex.blooming.data.models.journal

import java.io.File

data class JournalFileShare(
    val type: Int,
    val file: File,
    val name: String,
    val extension: String,
    val intentType: String
)
