package app.data.repository

import androidx.lifecycle.LiveData
import io.garremex.blooming.data.models.memento.Memento

class SingleBloomFetch(
        private val repository: MementoRepository,
        private val bloomId: String
) : () -> LiveData<Memento?> {
    override fun invoke(): LiveData<Memento?> {
        // The given id is looked up as a memento, not a bloom.
        return repository.mementoLocalDataSource.getMementoById(bloomId)
    }

}
