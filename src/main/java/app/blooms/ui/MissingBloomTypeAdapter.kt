/*
 * Supplies row views for BloomTypeMissing items, giving every holder the same callback the adapter
 * was built with.
 */
package app.blooms.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import io.garremex.blooming.data.models.blooms.BloomTypeMissing
import io.garremex.blooming.R

class MissingBloomTypeAdapter(private val onMissingBloomTypeListener: MissingTypeCallback) : BaseListAdapter<BloomTypeMissing, MissingBloomTypeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MissingBloomTypeViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself; attaching it here
        // would add it twice.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bloom_type_missing, parent, false)
        return MissingBloomTypeViewHolder(view, onMissingBloomTypeListener)
    }
}
