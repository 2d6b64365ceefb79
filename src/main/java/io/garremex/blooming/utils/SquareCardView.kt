/*
 * Declares a CardView that measures itself with its width spec in both dimensions.
 */
package io.garremex.blooming.utils

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

class SquareCardView : CardView {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed as the height spec as well, so under an exact width the height
        // comes out equal to it.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
