/*
 * Clears the cache on the main thread, then removes unused data on the worker's own dispatcher;
 * any Exception from either step ends the work as failed rather than retried.
 */
package io.garremex.blooming.data.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.storage.clear.ClearManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Clean Database Worker
 *
 */
class CleanDatabaseWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        return try {
            withContext(Dispatchers.Main) {
                ClearManager.clearCache(applicationContext)
            }
            ClearManager.clearUnusedData(applicationContext)
            Result.success()
        } catch (e:Exception){
            Result.failure()
        }
    }
}
