/*
 * Emits Loading, then follows the loader: an empty list becomes a Failure with a BloomingException
 * for the error_empty_saved_list string, and any other list a Success sorted by typeOrder of each
 * type.
 */
package app.bloom.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import app.data.result.Result
import io.garremex.blooming.R
import io.garremex.blooming.data.models.blooms.Bloom
import io.garremex.blooming.utils.exceptions.BloomingException

fun savedBloomsLiveData(
    loader: () -> LiveData<List<Bloom>>
): LiveData<Result<List<Bloom>>> = liveData {
    emit(Result.Loading)
    emitSource(Transformations.map(loader()) { list ->
        if (list.isEmpty()) Result.Failure(BloomingException(R.string.error_empty_saved_list))
        else Result.Success(list.sortedBy { typeOrder(it.type) })
    })
}
