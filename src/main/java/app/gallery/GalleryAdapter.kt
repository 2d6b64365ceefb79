/*
 * Pager adapter for gallery images. Its items are untyped, and each page holder inflates the
 * gallery item layout.
 */
package app.gallery

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import io.garremex.blooming.R

class GalleryAdapter : BaseListAdapter<Any, GalleryImageHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryImageHolder {
        return GalleryImageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_gallery, parent, false))
    }

}
