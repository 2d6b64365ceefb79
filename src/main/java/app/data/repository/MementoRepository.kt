/*
 * Serves mementos from the start of today as LiveData. The constructor computes a Zurich
 * start-of-day Date and a current timestamp once. getMementos compares the stored fetch time with
 * that timestamp, then either reads locally only or combines the local read with a remote fetch
 * whose results are stored locally.
 */
package app.data.repository

import androidx.lifecycle.LiveData
import app.data.remote.MementoRemoteDataSource
import app.data.result.Result
import app.journal.dao.BloomDao
import app.journal.dao.MementoDao
import app.settings.prefs.AppPreferences
import app.util.CoroutineUtils
import io.garremex.blooming.R
import io.garremex.blooming.data.models.memento.Memento
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MementoRepository(val mementoLocalDataSource: MementoDao, val mementoRemoteDataSource: MementoRemoteDataSource, val preferencesController: AppPreferences, val bloomLocalDataSource: BloomDao) {

    var dayStart: Date
    /**
     * Epoch seconds are captured once at construction. The Calendar's time zone doesn't affect
     * timeInMillis, so this is the plain current time.
     */
    val nowSeconds: Long

    init {

        val now = Calendar.getInstance()
        now.time = Date()

        val zurichCal = Calendar.getInstance(TimeZone.getTimeZone("Europe/Zurich"))

        // Copies the device calendar's year, month and date into a Zurich calendar, so dayStart is
        // midnight in Zurich on the device's current date.
        zurichCal.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE))
        zurichCal.set(Calendar.HOUR_OF_DAY, 0)
        zurichCal.set(Calendar.MINUTE, 0)
        zurichCal.set(Calendar.SECOND, 0)
        zurichCal.set(Calendar.MILLISECOND, 0)

        dayStart = zurichCal.time
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Zurich"))
        nowSeconds = calendar.timeInMillis / 1000
    }

    fun getMementos(): LiveData<Result<List<Memento>>> {
        val fetchTime: Long = preferencesController.prefs.getLong(preferencesController.keyMementosFetchedTime, 0)

        // E.g. with fetchTime 1000 and nowSeconds 90000, 87400 < 90000, so it refreshes. A missing
        // pref reads as 0, which always triggers a refresh.
        if (fetchTime + 86400 < nowSeconds) {     //refresh last fetched mementos once a day
            return CoroutineUtils.combineLiveData<List<Memento>, List<Memento>>({ mementoLocalDataSource.getMementosFromDate(dayStart) },
                    { withContext(Dispatchers.IO) { CoroutineUtils.mementosFromDateFetch(mementoRemoteDataSource, dayStart) } },
                    {
                        // An empty remote list leaves the stored time unchanged, so the next call
                        // refreshes again.
                        if (it.isNotEmpty()) {
                            preferencesController.setLongPref(preferencesController.keyMementosFetchedTime, nowSeconds)
                        }
                        mementoLocalDataSource.insertAll(it)
                    })
        } else {
            return CoroutineUtils.liveDataOrError({ mementoLocalDataSource.getMementosFromDate(dayStart) }, R.string.error_empty_mementos)
        }
    }
}
