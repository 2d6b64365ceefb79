package app.gallery

import com.github.chrisbanes.photoview.PhotoViewAttacher

/**
 * Building imageInfo reads holder.photoView, so that view is resolved first.
 */
internal class ImageInfoProvider(private val holder: GalleryImageHolder) : () -> PhotoViewAttacher {

    override fun invoke(): PhotoViewAttacher {
        return PhotoViewAttacher(holder.photoView)
    }

}
