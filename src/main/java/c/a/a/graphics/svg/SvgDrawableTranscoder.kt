/*
 * Converts a decoded SVG into a Glide PictureDrawable resource by recording the whole document
 * into a Picture; the requested options are not read.
 */
package c.a.a.graphics.svg

import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG

internal class SvgDrawableTranscoder : ResourceTranscoder<SVG, PictureDrawable> {
    override fun transcode(toTranscode: Resource<SVG>, options: Options): Resource<PictureDrawable> {
        val svg = toTranscode.get()

        // Sized from the document's width/height or view box, 512x512 when neither is usable
        val picture = svg.renderToPicture()
        // SimpleResource only wraps the drawable, so Glide does not pool or reuse it when the
        // drawable is released.
        return SimpleResource(PictureDrawable(picture))
    }
}
