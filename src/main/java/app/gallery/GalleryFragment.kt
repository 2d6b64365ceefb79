/*
 * Shows a pager of gallery images that opens at a chosen image and keeps the host activity's
 * subtitle as a position counter. It reads a Gallery parcelable from the arguments and fills the
 * adapter. It then jumps to the start position without animation and sets the subtitle directly. A
 * page callback keeps the subtitle current on later swipes.
 */
package app.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import c.a.a.analytics.AnalyticsLogger
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Gallery
import io.garremex.blooming.ui.features.gallery.GalleryActivity
import kotlinx.android.synthetic.main.fragment_gallery.pager

class GalleryFragment : Fragment() {

    private val adapter: GalleryAdapter by lazy(GalleryAdapterProvider)

    /**
     * The logger is resolved from Koin on first use. SYNCHRONIZED ensures only one thread runs the
     * provider.
     */
    private val analytics: AnalyticsLogger by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED, AnalyticsLoggerProvider(this))

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_gallery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        analytics.logScreenView("gallery")

        // The fragment requires a Gallery under extra.gallery. If that argument is missing, this
        // cast throws.
        val gallery = arguments?.getParcelable<Gallery>("extra.gallery") as Gallery

        val parallaxTransformer = ParallaxPageTransformer(R.id.parallax_content)
        // A factor of 0.8 overrides the transformer's 0.2 default, so the parallax content shifts
        // by 80% of its width as a page leaves.
        parallaxTransformer.parallaxFactor = 0.8f

        pager.apply {
            adapter = this@GalleryFragment.adapter
            // Two pages on each side stay laid out, so neighbouring images are ready while
            // swiping.
            offscreenPageLimit = 2
            setPageTransformer(parallaxTransformer)

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // The host must be a GalleryActivity. Position is zero-based, so with 10 images
                // the first page reads 1 of 10.
                override fun onPageSelected(position: Int) {
                    (activity as GalleryActivity).supportActionBar?.subtitle = getString(R.string.gallery_image_position, position + 1, gallery.images.size)
                }
            })

        }

        this.adapter.setItems(gallery.images)
        // When the start position is 0 the pager is already there and no selection change occurs,
        // so the subtitle is also set directly below.
        pager.setCurrentItem(gallery.position, false)

        (activity as GalleryActivity).supportActionBar?.subtitle = getString(R.string.gallery_image_position, gallery.position + 1, gallery.images.size)
    }
}
