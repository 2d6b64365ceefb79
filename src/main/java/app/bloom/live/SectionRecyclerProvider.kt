/*
 * Returns the nested RecyclerView of an inflated section view and serves as MementoSectionHolder's
 * lazy initializer.
 */
package app.bloom.live

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_memento_section.view.recycler

internal class SectionRecyclerProvider(private val view: View) : () -> RecyclerView {

    override fun invoke(): RecyclerView {
        return view.recycler
    }

}
