/*
 * Pairs a fixed id and label with a mutable summary and progress state that starts at not running
 * and zero.
 */
package io.garremex.blooming.data.models.backup

data class BackupAction(val id: Int, val label: String, var summary: String? = null, var isInProgress: Boolean = false, var currentProgress: Int = 0)
