/*
 * Puts a progress value out of 100 into the backup action with id 1 and republishes the view
 * model's item list. For example, 42 gives the summary "42/100".
 */
package app.backup

import io.garremex.blooming.data.models.backup.BackupActionSection

fun updateZipProgressCoroutine(viewModel: BackupViewModel, totalProgress: Int) {
    // Action id 1 is the zip generation action
    val actionsSection = viewModel.items.filterIsInstance<BackupActionSection>()
        .firstOrNull { section -> section.actions.any { action -> action.id == 1 } }
    val action = actionsSection?.actions?.find { action -> action.id == 1 }
    // If no action has id 1, the items stay unchanged but are still republished.
    action?.let {
        it.summary = "$totalProgress/100"
        it.currentProgress = totalProgress
    }
    viewModel.actionsLiveData.value = viewModel.items
}
