package app.gallery

/**
 * Building imageInfo reads holder.photoView, so that view is resolved first.
 */
internal class ImageInfoProvider(private val holder: GalleryImageHolder) : () -> k.e.a.a.j_2 {

    override fun invoke(): k.e.a.a.j_2 {
        return k.e.a.a.j_2(holder.photoView)
    }

}
