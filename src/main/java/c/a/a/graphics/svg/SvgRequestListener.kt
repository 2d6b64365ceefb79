/*
 * Switches the target ImageView's layer type as a Glide SVG request ends. The view gets a software
 * layer when the picture is ready, and no layer when the load fails.
 */
package c.a.a.graphics.svg

import android.graphics.drawable.PictureDrawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target

internal class SvgRequestListener : RequestListener<PictureDrawable> {
    override fun onResourceReady(
        resource: PictureDrawable,
        model: Any,
        target: Target<PictureDrawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ) = (target as ImageViewTarget<*>).view.run {
        setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null)
        // Returning false lets Glide go on to set the drawable on the target itself.
        false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<PictureDrawable>,
        isFirstResource: Boolean
    ) = (target as ImageViewTarget<*>).view.run {
        setLayerType(ImageView.LAYER_TYPE_NONE, null)
        // Returning false lets Glide apply its own failure handling, such as an error drawable.
        false
    }
}
