/*
 * Wraps one memento id as a no-argument lookup; each invoke asks the repository's local source
 * again for that id's LiveData.
 */
package app.data.repository

import androidx.lifecycle.LiveData
import io.garremex.blooming.data.models.memento.Memento

class SingleMementoFetch(
        private val repository: MementoRepository,
        private val mementoId: String
) : () -> LiveData<Memento?> {
    override fun invoke(): LiveData<Memento?> {
        return repository.mementoLocalDataSource.getMementoById(mementoId)
    }

}
