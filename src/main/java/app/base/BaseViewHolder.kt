/*
 * Row holder that subclasses fill from one item and its adapter position.
 */
package app.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView){

    abstract fun bind(item: T, position: Int)

}
