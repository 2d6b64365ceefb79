package app.data.repository

import app.util.CoroutineUtils
import io.garremex.blooming.data.models.blooms.Bloom
import io.garremex.blooming.data.models.memento.Memento

class CombineBloomsCoroutine(private val repository: MementoRepository, private val fetchDates: HashMap<String, Long>,
        private val memento: Memento) {


    suspend operator fun invoke(localData: List<Bloom>, remoteData: List<Bloom>) {
        CoroutineUtils.combine(localData, remoteData) { blooms ->
            repository.bloomLocalDataSource.insertAll(blooms)
            // Mutates the shared fetchDates map, then saves the whole map as JSON, so earlier
            // mementos' fetch times are kept too.
            fetchDates[memento.id] = repository.nowSeconds
            repository.preferencesController.setStringPref(repository.preferencesController.keyBloomsMementoFetchedTime, repository.preferencesController.gson
                    .toJson(fetchDates))
        }
    }
}
