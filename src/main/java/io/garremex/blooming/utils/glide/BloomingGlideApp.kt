/*
 * Configures Glide for the app through an annotated AppGlideModule. It makes SVG loadable by
 * chaining a stream-to-SVG decoder with an SVG-to-PictureDrawable transcoder. It also sets the
 * default decode options and sizes the memory cache, the bitmap pool and the disk cache.
 */
package io.garremex.blooming.utils.glide

import android.app.ActivityManager
import android.content.Context
import android.graphics.drawable.PictureDrawable
import c.a.a.graphics.svg.SvgDrawableTranscoder
import c.a.a.graphics.svg.SvgStreamDecoder
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.load.resource.gif.GifOptions
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.caverock.androidsvg.SVG
import java.io.InputStream

@GlideModule
class BloomingGlideApp : AppGlideModule() {
    /**
     * Returning false means Glide does not look for older modules declared in the manifest.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // Together these form one path: an InputStream is decoded to SVG, and the SVG is then
        // transcoded to a PictureDrawable.
        registry.register(
            SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder()
        )
            .append("legacy_append", InputStream::class.java, SVG::class.java, SvgStreamDecoder())
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val options = RequestOptions()
        val cacheSize = 20 * 1024 * 1024
        // Every request defaults to RGB_565, at two bytes per pixel, for bitmaps and GIF frames,
        // and hardware bitmaps are turned off.
        builder
            .setDefaultRequestOptions(
                options
                    .set(Downsampler.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565)
                    .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565)
                    .set(Downsampler.ALLOW_HARDWARE_CONFIG, false)
            )
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A tenth of the app's memory class, capped by the cache size
        val memoryCacheSizeBytes = 1024 * 1024 * activityManager.memoryClass / 10
        // The memory cache and the bitmap pool each get the capped size. The disk cache in
        // internal cache storage always gets the full 20 MiB.
        builder
            .setMemoryCache(LruResourceCache(Math.min(memoryCacheSizeBytes, cacheSize).toLong()))
            .setBitmapPool(LruBitmapPool(Math.min(memoryCacheSizeBytes, cacheSize).toLong()))
            .setDiskCache(InternalCacheDiskCacheFactory(context, cacheSize.toLong()))
    }
}
