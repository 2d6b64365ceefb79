/*
 * Builds a Glide request that decodes into a PictureDrawable and attaches an SvgRequestListener.
 * The same app icon is shown while loading and on error. MementoHolder builds this request lazily
 * once per holder and reuses it for every bind.
 */
package app.bloom.live

import android.graphics.drawable.PictureDrawable
import android.view.View
import io.garremex.blooming.utils.glide.GlideApp
import io.garremex.blooming.utils.glide.GlideRequest
import c.a.a.graphics.svg.SvgRequestListener
import io.garremex.blooming.R

internal class ImageRequestProvider(private val view: View) : () -> GlideRequest<PictureDrawable> {

    override fun invoke(): GlideRequest<PictureDrawable> {
        return GlideApp.with(view.context)
            .`as`(PictureDrawable::class.java)
            .placeholder(R.drawable.ic_app_icon_white_24dp)
            .error(R.drawable.ic_app_icon_white_24dp)
            .listener(SvgRequestListener())
    }

}
