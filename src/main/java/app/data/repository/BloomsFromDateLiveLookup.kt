/*
 * Each invocation turns the DAO's live query for blooms from the given date into LiveData through
 * CoroutineUtils.asLiveData.
 */
package app.data.repository

import androidx.lifecycle.LiveData
import app.util.CoroutineUtils
import io.garremex.blooming.data.models.blooms.Bloom
import java.util.Date

class BloomsFromDateLiveLookup(private val repository: BloomRepository, private val date: Date) : () -> LiveData<List<Bloom>> {
    override fun invoke(): LiveData<List<Bloom>> =
        CoroutineUtils.asLiveData(repository.bloomLocalDataSource.dao.getLiveBloomsFromDate(date))
}
