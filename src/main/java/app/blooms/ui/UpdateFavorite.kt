/*
 * Toggles a bloom's favorite flag in the repository, then, on the IO dispatcher, decides whether
 * to emit a widget notification for its type and whether to request an in-app review. Each result
 * is posted as an Event on the main thread.
 */
package app.blooms.ui

import android.os.Build
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.blooms.Bloom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Updates the bloom's favorite state, then emits the widget notification and review request at their thresholds. */
internal suspend fun BloomsViewModel.updateFavorite(bloom: Bloom) {
    repository.toggleFavorite(bloom)
    withContext(Dispatchers.IO) {
        // Types outside defaultTypes skip the widget check but still reach the review check below.
        if (bloom.type in defaultTypes) {
            val count = repository.countBloomsOfType(bloom.type)
            // At least 18 blooms of the type are needed; 17 gives no widget notification.
            if (count >= 18 && !bloom.isFavorite) {
                // A null map entry means no visibility was stored for the type. Storing true next
                // makes this fire at most once per type, and only on API 26 (O) or higher.
                if (bloom.type !in notifiedTypes && preferencesController.getBloomWidgetVisibleMap()[bloom.type] == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    preferencesController.setBloomWidgetVisible(bloom.type, true)
                    withContext(Dispatchers.Main) {
                        notificationEvents.value = Event(createWidgetNotification(bloom.type))
                    }
                }
            }
        }
        // The rate notification count restarts at 0 each time a review is requested.
        if (repository.bloomLocalDataSource.dao.countFavorites() >= 18 && preferencesController.shouldRequestInAppReview()) {
            // All three preference writes finish before the review Event is posted.
            preferencesController.advanceInAppReviewCount()
            preferencesController.setRateApp(true)
            preferencesController.setRateNotifClosed(0)
            withContext(Dispatchers.Main) {
                reviewRequests.value = Event(true)
            }
        }
    }
}
