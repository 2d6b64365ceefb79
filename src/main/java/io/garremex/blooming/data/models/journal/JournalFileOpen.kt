/*
 * Bundles a file with an integer type code, its extension and an intent type string.
 */
package io.garremex.blooming.data.models.journal

import java.io.File

data class JournalFileOpen(
    val type: Int,
    val file: File,
    val extension: String,
    val intentType: String
)
