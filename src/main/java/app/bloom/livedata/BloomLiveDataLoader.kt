/*
 * Emits Loading, then follows the loader's list sorted by typeOrder of each bloom's type on the IO
 * dispatcher, and only after attaching that source awaits fallback and hands its data to
 * onSuccess.
 */
package app.bloom.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import app.data.result.Result
import io.garremex.blooming.data.models.blooms.Bloom
import kotlinx.coroutines.Dispatchers

fun <T> bloomLiveData(
    loader: () -> LiveData<List<Bloom>>,
    fallback: suspend () -> Result<T>,
    onSuccess: suspend (list: ArrayList<Bloom>, data: T) -> Unit
): LiveData<Result<List<Bloom>>> = liveData(Dispatchers.IO) {
    emit(Result.Loading)

    val listRef = ArrayList<Bloom>()
    // listRef holds the latest emitted list and is what onSuccess receives once fallback returns.
    val data = Transformations.map(loader()) { list ->
        listRef.clear()
        listRef.addAll(list)
        // An empty read stays Loading rather than failing.
        if (list.isEmpty()) Result.Loading
        else Result.Success(list.sortedBy { typeOrder(it.type) })
    }
    // The source is attached before fallback runs, so listRef may already be filled; a fallback
    // Failure is emitted, and in the liveData builder that detaches this source.
    emitSource(data)

    // Call fallback anyway
    when (val fallbackResult = fallback()) {
        is Result.Success -> onSuccess(listRef, fallbackResult.data)
        is Result.Failure -> emit(Result.Failure(fallbackResult.exception))
        else -> {}
    }
}
