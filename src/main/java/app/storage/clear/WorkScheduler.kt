package app.storage.clear

import androidx.work.WorkManager

/**
 * Holds a WorkManager for callers, and its companion object is empty.
 */
class WorkScheduler(val workManager: WorkManager) {

    companion object
}
