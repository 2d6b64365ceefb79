package app.data.repository

import io.garremex.blooming.data.models.memento.Memento

class MementoBloomIdsLookup(private val repository: MementoRepository, private val memento: Memento) :
    () -> Any {


    override fun invoke(): Any {
        // Empty segments are dropped; null blooms queries with one empty id.
        val bloomIds = memento.blooms?.split(';')?.filter { it.isNotEmpty() } ?: listOf("")
        return repository.bloomLocalDataSource.getBloomsByIds(bloomIds)
    }

}
