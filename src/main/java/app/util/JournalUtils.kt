package app.util

import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.bumptech.glide.Glide
import java.io.File

/**
 * Tints the compound drawables of the text view with the given colour.
 */
fun TextView.applyTint(color: Int) =
    TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(color))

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
