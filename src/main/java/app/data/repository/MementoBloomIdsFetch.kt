package app.data.repository

import io.garremex.blooming.data.models.memento.Memento

class MementoBloomIdsFetch(private val repository: MementoRepository, private val memento: Memento) :
        () -> Any {
    override fun invoke(): Any {
        // Null blooms gives an empty list; empty segments from extra ';' are dropped.
        val bloomIds = memento.blooms?.split(";")?.filter(String::isNotEmpty) ?: emptyList()
        return repository.bloomLocalDataSource.getBloomsByIds(bloomIds)
    }

}
