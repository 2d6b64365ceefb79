/*
 * Groups BackupAction entries under one label through a read-only list reference.
 */
package io.garremex.blooming.data.models.backup

data class BackupActionSection(
    val label: String,
    val actions: List<BackupAction>
)
