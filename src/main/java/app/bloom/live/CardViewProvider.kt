/*
 * Returns the CardView inside an inflated memento item view and serves as the lazy initializer for
 * MementoHolder's card.
 */
package app.bloom.live

import android.view.View
import androidx.cardview.widget.CardView
import kotlinx.android.synthetic.main.item_memento.view.cardview

internal class CardViewProvider(private val view: View) : () -> CardView {

    override fun invoke(): CardView {
        return view.cardview
    }

}
