package c.a.a.graphics

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

/**
 * Turns a bloom card into an image and stores it where the app's file provider can share it.
 */
object BitmapStorage {

    private const val DIRECTORY = "shared"
    private const val FILE_NAME = "bloom.png"

    /**
     * Draws the card without its row of actions.
     */
    @JvmStatic
    fun capture(context: Context, cardView: CardView, actionsLayout: LinearLayout): Bitmap {
        val visibility = actionsLayout.visibility
        actionsLayout.visibility = View.GONE
        cardView.measure(
            View.MeasureSpec.makeMeasureSpec(cardView.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val width = cardView.measuredWidth.coerceAtLeast(1)
        val height = cardView.measuredHeight.coerceAtLeast(1)
        cardView.layout(cardView.left, cardView.top, cardView.left + width, cardView.top + height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        cardView.draw(Canvas(bitmap))
        actionsLayout.visibility = visibility
        cardView.requestLayout()
        return bitmap
    }

    /**
     * Writes the image as PNG into the cache and returns its content address.
     */
    @JvmStatic
    fun save(context: Context, bitmap: Bitmap): Uri {
        val directory = File(context.cacheDir, DIRECTORY).apply { mkdirs() }
        val file = File(directory, FILE_NAME)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
    }
}
