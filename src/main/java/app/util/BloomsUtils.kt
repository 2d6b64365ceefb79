package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide

/**
 * Loads the image at the given address into the view, with an optional placeholder.
 */
fun ImageView.loadImage(url: String?, placeholder: Int? = null) {
    val request = Glide.with(this).load(url)
    (if (placeholder != null) request.placeholder(placeholder) else request).into(this)
}

/**
 * Copies the text to the clipboard under the given label.
 */
fun copyToClipboard(context: Context, label: String, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
}

/**
 * Observes the first value only, then removes the observer.
 */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            removeObserver(this)
            observer.onChanged(value)
        }
    })
}
