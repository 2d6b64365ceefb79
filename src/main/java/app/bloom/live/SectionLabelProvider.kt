/*
 * Returns the label TextView of an inflated section view and serves as MementoSectionHolder's lazy
 * initializer.
 */
package app.bloom.live

import android.view.View
import android.widget.TextView
import kotlinx.android.synthetic.main.item_memento_section.view.label

internal class SectionLabelProvider(private val view: View) : () -> TextView {

    override fun invoke(): TextView {
        return view.label
    }

}
