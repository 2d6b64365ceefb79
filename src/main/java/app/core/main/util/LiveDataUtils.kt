package app.core.main.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/**
 * Hands each value to block while the owner is at least started.
 */
fun <T> LiveData<T>.collectInLifecycleOwner(owner: LifecycleOwner, block: (T) -> Unit) = observe(owner) { block(it) }
