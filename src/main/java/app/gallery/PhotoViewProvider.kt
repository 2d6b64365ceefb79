/*
 * Returns the PhotoView of an inflated gallery item and is used lazily by GalleryImageHolder.
 */
package app.gallery

import android.view.View
import com.github.chrisbanes.photoview.PhotoView
import kotlinx.android.synthetic.main.item_gallery.view.image

internal class PhotoViewProvider(private val view: View) : () -> PhotoView {

    override fun invoke(): PhotoView {
        return view.image
    }

}
