/*
 * Returns the lock ImageView of an inflated memento item and is used lazily by MementoHolder.
 */
package app.bloom.live

import android.view.View
import android.widget.ImageView
import kotlinx.android.synthetic.main.item_memento.view.lock

internal class LockViewProvider(private val view: View) : () -> ImageView {

    override fun invoke(): ImageView {
        return view.lock
    }

}
