/*
 * Runs fallback first, emitting its Failure or passing its data to onSuccess, and only then
 * attaches the loader, whose lists replace any earlier Failure.
 */
package app.bloom.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import app.data.result.Result
import io.garremex.blooming.data.models.blooms.Bloom

fun <T> bloomingLiveData(
    fallback: suspend () -> Result<T>,
    onSuccess: suspend (data: T) -> Unit,
    loader: () -> LiveData<List<Bloom>>
): LiveData<Result<List<Bloom>>> = liveData {
    emit(Result.Loading)

    val listRef = ArrayList<Bloom>()
    when (val fallbackResult = fallback()) {
        is Result.Success -> {
            onSuccess(fallbackResult.data)
        }
        is Result.Failure -> {
            emit(Result.Failure(fallbackResult.exception))
        }
        else -> {}
    }

    val data = Transformations.map(loader()) { list ->
        listRef.addAll(list)
        // An empty list becomes a Failure carrying no exception, while a non-empty list is passed
        // on unsorted.
        if (list.isEmpty()) Result.Failure()
        else Result.Success(list)
    }
    emitSource(data)
}
