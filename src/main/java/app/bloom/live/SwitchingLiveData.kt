package app.bloom.live

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class SwitchingLiveData<T>(private val source: () -> LiveData<T>) : MediatorLiveData<T>() {

    private var currentSource: LiveData<T> = source()

    init {
        addSource(currentSource, ::observer)
    }

    /* Stops following the current source and follows a fresh one from the provider. */
    fun switchSource() {
        // Removed before the swap so the old source stops pushing values, and re-adding a
        // still-registered instance cannot throw.
        removeSource(currentSource)
        currentSource = source()
        addSource(currentSource, ::observer)
    }

    private fun observer(value: T) {
        this.value = value
    }

}
