package app.util

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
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
 * Tints the compound drawables of the text view, as applyTint.
 */
fun TextView.setDrawableTintColor(color: Int) = applyTint(color)

/**
 * Observes the LiveData for the owner's lifetime, as observe.
 */
fun <T> LiveData<T>.observeWith(owner: LifecycleOwner, observer: Observer<T>) = observe(owner, observer)

/**
 * Observes the LiveData for the owner's lifetime, as observe.
 */
fun <T> LiveData<T>.observeLive(owner: LifecycleOwner, observer: Observer<T>) = observe(owner, observer)

/**
 * The LiveData itself, as CoroutineUtils.asLiveData: the DAO already answers with LiveData.
 */
fun <T> LiveData<T>.toLiveData(): LiveData<T> = CoroutineUtils.asLiveData(this)

/**
 * Passes a value on only when it differs from the previous one, as Transformations.distinctUntilChanged.
 */
fun <T> LiveData<T>.distinctUntilChanged(): LiveData<T> = Transformations.distinctUntilChanged(this)

/**
 * A dialog with a title and two buttons, as CoroutineUtils.showConfirmDialog.
 */
fun Context.showConfirmDialog(title: String, listener: DialogInterface.OnClickListener, @StringRes positive: Int, @StringRes negative: Int) =
    CoroutineUtils.showConfirmDialog(this, title, listener, positive, negative)

/**
 * Puts the text on the clipboard under the label, as CoroutineUtils.copyToClipboard.
 */
fun copyToClipboard(context: Context, label: String, text: String) = CoroutineUtils.copyToClipboard(context, label, text)

/**
 * Tints the compound drawables of the text view, as applyTint.
 */
fun TextView.tintCompoundDrawables(color: Int) = applyTint(color)

/**
 * The resource id a theme attribute points at, as CoroutineUtils.resolveThemeAttr.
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
