/*
 * Inserts gaps between RecyclerView items. Every row after the first gets spacing above it, and
 * grid cells get half the spacing on each inner side. A layout manager that is not a grid counts
 * as one span, so it gets top spacing only.
 */
package c.a.a.graphics

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val spannedSize = (parent.layoutManager as? GridLayoutManager)?.spanSizeLookup?.getSpanSize(position) ?: 1

        // For example, with 3 spans and spacing 16, position 4 gets top 16, left 8 (4 % 3 = 1) and
        // right 8, while position 3 gets left 0.
        outRect.top = if (position < spanCount) {
            0
        } else {
            spacing
        }

        // An item that spans the full row gets no side insets.
        outRect.left = if (spanCount == spannedSize || position % spanCount == 0) {
            0
        } else {
            spacing / 2
        }
        outRect.right = if (spanCount == spannedSize || (position + 1) % spanCount == 0) {
            0
        } else {
            spacing / 2
        }

        outRect.bottom = 0
    }

}
