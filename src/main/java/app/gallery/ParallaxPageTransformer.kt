/*
 * Shifts a chosen child view of each page against the scroll for a parallax effect. This happens
 * only while the page position is strictly between -1 and 1. A page without that child is left
 * untouched.
 */
package app.gallery

import android.view.View
import androidx.viewpager2.widget.ViewPager2

internal class ParallaxPageTransformer(private val viewId: Int) : ViewPager2.PageTransformer {

    var parallaxFactor = 0.2f

    override fun transformPage(page: View, position: Float) {
        val parallaxView = page.findViewById<View>(viewId)
        if (parallaxView != null && position > -1 && position < 1) {
            // For example, a width of 1000, position 0.5 and factor 0.8 give a translationX of
            // -400.
            parallaxView.translationX = parallaxView.width * position * -parallaxFactor

            // The result is 1 for any non-zero page width and NaN when the width is 0. In the NaN
            // case the scale is left as it was.
            val scaleFactor = (page.width - 0) / page.width.toFloat()
            when {
                position == 0.0f -> {
                    page.scaleX = 1f
                    page.scaleY = 1f
                }
                scaleFactor.isNaN() -> {
                }
                else -> {
                    page.scaleX = scaleFactor
                    page.scaleY = scaleFactor
                }
            }
        }
    }

}
