package app.data.repository

import androidx.lifecycle.LiveData
import io.garremex.blooming.data.models.blooms.Bloom
import java.util.Date

/**
 * Same query as BloomsFromDateLiveLookup: live blooms from the given date.
 */
class BloomsFromDateLookup(private val repository: BloomRepository, private val date: Date) : () -> LiveData<List<Bloom>> {
    override fun invoke(): LiveData<List<Bloom>> =
        repository.bloomLocalDataSource.dao.getLiveBloomsFromDate(date)
}
