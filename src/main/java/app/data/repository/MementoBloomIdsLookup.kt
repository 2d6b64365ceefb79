/*
 * Wraps a memento as a no-argument function returning LiveData of the local blooms its
 * semicolon-separated ids name.
 */
package app.data.repository

import androidx.lifecycle.LiveData
import io.garremex.blooming.data.models.blooms.Bloom
import io.garremex.blooming.data.models.memento.Memento

class MementoBloomIdsLookup(private val repository: MementoRepository, private val memento: Memento) :
    () -> LiveData<List<Bloom>> {


    override fun invoke(): LiveData<List<Bloom>> {
        // Null blooms give a one-element list holding an empty id, not an empty list.
        val bloomIds = memento.blooms?.split(';')?.filter { it.isNotEmpty() } ?: listOf("")
        return repository.bloomLocalDataSource.getBloomsByIds(bloomIds)
    }

}
