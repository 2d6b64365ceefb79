package app.gallery

import com.github.chrisbanes.photoview.PhotoViewAttacher

/**
 * Building attacher reads holder.photoView, so that view is resolved first.
 */
internal class PhotoViewAttacherProvider(private val holder: GalleryImageHolder) : () -> PhotoViewAttacher {

    override fun invoke(): PhotoViewAttacher {
        return PhotoViewAttacher(holder.photoView)
    }

}
