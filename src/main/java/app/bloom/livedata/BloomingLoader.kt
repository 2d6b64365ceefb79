/*
 * Provides two liveData wrappers that emit Loading first and then mirror a source: the function
 * maps every list, empty ones included, to Success, and the class does the same for a single
 * nullable value.
 */
package app.bloom.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import app.data.result.Result
import io.garremex.blooming.data.models.blooms.Bloom

fun bloomingLiveData(
    loader: () -> LiveData<List<Bloom>>
): LiveData<Result<List<Bloom>>> = liveData {
    emit(Result.Loading)
    emitSource(Transformations.map(loader()) { Result.Success(it) })
}

/**
 * A liveData block that emits Loading, then follows the query: a missing row is a Failure.
 */
class BloomingLoader<T>(private val query: () -> LiveData<T?>) : suspend (LiveDataScope<Result<T>>) -> Unit {
    override suspend fun invoke(scope: LiveDataScope<Result<T>>) {
        scope.emit(Result.Loading)
        // A null value gives a Failure that carries no exception.
        scope.emitSource(Transformations.map(query()) { if (it == null) Result.Failure() else Result.Success(it) })
    }
}
