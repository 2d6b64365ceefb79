/*
 * Returns the sublabel TextView of an inflated memento item and serves as MementoHolder's lazy
 * initializer.
 */
package app.bloom.live

import android.view.View
import android.widget.TextView
import kotlinx.android.synthetic.main.item_memento.view.sublabel

internal class SublabelViewProvider(private val view: View) : () -> TextView {

    override fun invoke(): TextView {
        return view.sublabel
    }

}
