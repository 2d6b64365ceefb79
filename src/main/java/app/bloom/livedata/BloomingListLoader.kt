/*
 * Emits Loading, then each list from the loader as Success, or, when the list is empty, a Failure
 * carrying a BloomingException built from the emptyMessage string resource.
 */
package app.bloom.livedata

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import app.data.result.Result
import io.garremex.blooming.data.models.blooms.Bloom
import io.garremex.blooming.utils.exceptions.BloomingException

fun bloomingListLiveData(
    loader: () -> LiveData<List<Bloom>>,
    @StringRes emptyMessage: Int
): LiveData<Result<List<Bloom>>> = liveData {
    emit(Result.Loading)
    // Lists are passed through unsorted.
    emitSource(Transformations.map(loader()) { list ->
        if (list.isEmpty()) Result.Failure(BloomingException(emptyMessage))
        else Result.Success(list)
    })
}
