/*
 * Parses streams into SVG documents for Glide; it accepts every stream and ignores the requested
 * width and height.
 */
package c.a.a.graphics.svg

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream

internal class SvgStreamDecoder : ResourceDecoder<InputStream, SVG> {
    override fun handles(source: InputStream, options: Options) = true

    override fun decode(source: InputStream, width: Int, height: Int, options: Options): Resource<SVG> = try {
        SimpleResource(SVG.getFromInputStream(source))
    } catch (e: SVGParseException) {
        // Rethrows a parse error as an IOException, which Glide reports as a failed load.
        throw IOException("Cannot load SVG from stream", e)
    }
}
