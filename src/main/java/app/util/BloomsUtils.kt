package app.util

import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.bloom.livedata.bloomingLiveData
import app.data.result.Result
import io.garremex.blooming.data.models.blooms.Bloom

/**
 * Observes the first value only, then removes the observer.
 */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            removeObserver(this)
            observer.onChanged(value)
        }
    })
}

/**
 * Cancels any pending load into the view and clears it, as clearImage.
 */
fun recycle(imageView: ImageView) = imageView.clearImage()

/**
 * Hands the block the remote blooms that are new or changed, as CoroutineUtils.merge.
 */
inline fun runIfChanged(localData: List<Bloom>, remoteData: List<Bloom>, block: (List<Bloom>) -> Unit) =
    CoroutineUtils.merge(localData, remoteData, block)

/**
 * The stored blooms only, as bloomingLiveData.
 */
fun localResultLiveData(loader: () -> LiveData<List<Bloom>>): LiveData<Result<List<Bloom>>> = bloomingLiveData(loader)
