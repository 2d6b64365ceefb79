/*
 * Wraps a memento as a no-argument function that returns LiveData of the local blooms named by its
 * semicolon-separated ids.
 */
package app.data.repository

import androidx.lifecycle.LiveData
import io.garremex.blooming.data.models.blooms.Bloom
import io.garremex.blooming.data.models.memento.Memento

class MementoBloomIdsFetch(private val repository: MementoRepository, private val memento: Memento) :
        () -> LiveData<List<Bloom>> {
    override fun invoke(): LiveData<List<Bloom>> {
        // A null id string yields an empty id list here.
        val bloomIds = memento.blooms?.split(";")?.filter(String::isNotEmpty) ?: emptyList()
        return repository.bloomLocalDataSource.getBloomsByIds(bloomIds)
    }

}
