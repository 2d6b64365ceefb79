package app.bloom.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import app.data.result.Result
import io.garremex.blooming.data.models.blooms.Bloom

/**
 * Every emission, including an empty list, is wrapped as Success; no Failure is ever produced.
 */
fun bloomingLiveData(
    loader: () -> LiveData<List<Bloom>>
): LiveData<Result<List<Bloom>>> = liveData {
    emit(Result.Loading)
    emitSource(Transformations.map(loader()) { Result.Success(it) })
}
