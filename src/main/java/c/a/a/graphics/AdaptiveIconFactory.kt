/*
 * Builds an Icon from a drawable resource with Icon.createWithAdaptiveBitmap, and can be passed
 * wherever an (Int) -> Icon function is expected. A BitmapDrawable gives its bitmap directly. Any
 * other drawable is drawn at its intrinsic size onto a new ARGB_8888 bitmap. An adaptive icon is
 * first flattened into a LayerDrawable with the background below the foreground.
 */
package c.a.a.graphics

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.graphics.drawable.LayerDrawable
import android.os.Build
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

class AdaptiveIconFactory(private val context: Context) : (Int) -> Icon {
    fun createIcon(@DrawableRes resourceId: Int): Icon = Icon.createWithAdaptiveBitmap(
        AppCompatResources.getDrawable(context, resourceId)!!.run {
            when (this) {
                is BitmapDrawable -> bitmap
                else -> {
                    // The SDK check is needed because AdaptiveIconDrawable exists only from API
                    // 26.
                    val drawable: Drawable = if (Build.VERSION.SDK_INT >= 26 && this is AdaptiveIconDrawable) {
                        LayerDrawable(arrayOf(background, foreground))
                    } else {
                        this
                    }
                    drawable.run {
                        // A drawable without an intrinsic size reports -1, and createBitmap throws
                        // for a width or height of -1.
                        Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888).apply {
                            Canvas(this).also {
                                // Bounds must cover the canvas before draw, or the drawable
                                // renders into its current bounds instead.
                                setBounds(0, 0, it.width, it.height)
                                draw(it)
                            }
                        }
                    }
                }
            }
        })

    override fun invoke(@DrawableRes resourceId: Int) = createIcon(resourceId)
}
