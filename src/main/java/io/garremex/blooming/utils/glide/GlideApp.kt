package io.garremex.blooming.utils.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

/**
 * The entry point Glide's annotation processor would generate for BloomingGlideApp.
 */
object GlideApp {
    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)
}

typealias GlideRequest<T> = RequestBuilder<T>
