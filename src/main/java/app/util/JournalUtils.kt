package app.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import app.graphics.ImageLoadListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.io.File

/**
 * Tints the compound drawables of the text view with the given colour.
 */
fun TextView.applyTint(color: Int) =
    TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(color))

/**
 * Same as applyTint.
 */
fun TextView.tintCompoundDrawables(color: Int) = applyTint(color)

/**
 * The resource id a theme attribute points at (see CoroutineUtils.resolveThemeAttr).
 */
fun Context.resolveColorAttr(attr: Int): Int = CoroutineUtils.resolveThemeAttr(this, attr)

/**
 * Deletes everything inside the directory, keeping the directory itself.
 */
fun File.cleanDir() {
    listFiles()?.forEach { it.deleteRecursively() }
}

/**
 * Cancels any pending load into the view and clears it.
 */
fun ImageView.clearImage() = Glide.with(this).clear(this)

/**
 * Loads the image at the path (file path, URI or URL) into the view, telling the listener how it
 * went.
 */
fun ImageView.loadImage(path: String?, listener: ImageLoadListener? = null) {
    Glide.with(this).load(path).listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            listener?.onLoadFailed(e)
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            listener?.onResourceReady(resource)
            return false
        }
    }).into(this)
}
