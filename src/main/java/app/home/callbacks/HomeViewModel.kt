/*
 * Schedules a periodic database clean-up job and exposes the repository's memento list as
 * LiveData. Both happen once, in `init`, when the view model is constructed. `mementos` is a plain
 * value assigned there, so observers get whatever stream `getMementos()` returned at construction.
 */
package app.home.callbacks

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkRequest
import app.base.BaseViewModel
import app.data.repository.MementoRepository
import app.data.result.Result
import app.storage.clear.WorkScheduler
import io.garremex.blooming.data.models.memento.Memento
import io.garremex.blooming.data.workers.CleanDatabaseWorker
import org.koin.core.component.KoinComponent
import java.util.concurrent.TimeUnit

class HomeViewModel(
    val appContext: Application,
    val repository: MementoRepository,
    workScheduler: WorkScheduler
) : BaseViewModel(appContext), KoinComponent {

    val mementos: LiveData<Result<List<Memento>>>

    init {
        // The job is enqueued under a fixed unique name with KEEP, so a schedule already
        // registered under that name is left in place. Recreating the view model therefore does
        // not restart the 7-day period. Retries after a failure use linear backoff starting at
        // WorkManager's minimum delay.
        workScheduler.workManager.enqueueUniquePeriodicWork(
            "TAG_CLEAN_DATABASE",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(CleanDatabaseWorker::class.java, 7, TimeUnit.DAYS)
                .setBackoffCriteria(BackoffPolicy.LINEAR, WorkRequest.MIN_BACKOFF_MILLIS, TimeUnit.MILLISECONDS)
                .build()
        )
        mementos = repository.getMementos()
    }
}
