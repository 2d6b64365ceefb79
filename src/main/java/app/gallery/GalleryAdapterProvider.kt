/*
 * Singleton factory that creates a new GalleryAdapter on each invocation.
 */
package app.gallery

internal object GalleryAdapterProvider : () -> GalleryAdapter {

    override fun invoke(): GalleryAdapter {
        return GalleryAdapter()
    }

}
