/*
 * Returns the name TextView of an inflated memento item and is used lazily by MementoHolder.
 */
package app.bloom.live

import android.view.View
import android.widget.TextView
import kotlinx.android.synthetic.main.item_memento.view.name

internal class NameViewProvider(private val view: View) : () -> TextView {

    override fun invoke(): TextView {
        return view.name
    }

}
