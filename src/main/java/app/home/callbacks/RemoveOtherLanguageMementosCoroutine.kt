/*
 * Callable wrapper that builds a `MementoDeleteContinuation` from the view model's repository and
 * the app's `R.string.language` value, then runs it off the main thread.
 */
package app.home.callbacks

import app.data.repository.MementoDeleteContinuation
import io.garremex.blooming.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemoveOtherLanguageMementosCoroutine(private val viewModel: HomeViewModel) {
    suspend operator fun invoke() {
        // Switching to the IO dispatcher keeps the repository work off the caller's thread;
        // `invoke` returns only after `run()` finishes.
        withContext(Dispatchers.IO) {
            MementoDeleteContinuation(
                viewModel.repository,
                viewModel.appContext.getString(R.string.language),
            ).run()
        }
    }
}
