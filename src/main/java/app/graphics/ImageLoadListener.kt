package app.graphics

import android.graphics.drawable.Drawable

/**
 * Told when an image load into a view fails or finishes.
 */
interface ImageLoadListener {
    fun onLoadFailed(e: Exception?)
    fun onResourceReady(resource: Drawable?)
}
