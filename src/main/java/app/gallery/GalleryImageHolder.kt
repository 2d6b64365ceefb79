/*
 * Binds one gallery page by loading the item, which must be a String or the cast throws, into a
 * PhotoView. The load listener receives this holder.
 */
package app.gallery

import android.view.View
import app.base.BaseViewHolder
import app.util.loadImage
import com.github.chrisbanes.photoview.PhotoViewAttacher

class GalleryImageHolder(view: View) : BaseViewHolder<Any>(view) {

    val photoView by lazy(PhotoViewProvider(view))

    val attacher: PhotoViewAttacher by lazy(PhotoViewAttacherProvider(this))

    override fun bind(data: Any, position: Int) {
        photoView.loadImage(data as String, GalleryImageLoadListener(this))
    }

}
