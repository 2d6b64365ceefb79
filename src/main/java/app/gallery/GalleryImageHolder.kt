package app.gallery

import android.view.View
import app.base.BaseViewHolder
import app.extensions.loadUrl

class GalleryImageHolder(view: View) : BaseViewHolder(view) {

    val photoView by lazy(PhotoViewProvider(view))

    val imageInfo: k.e.a.a.j_2 by lazy(ImageInfoProvider(this))

    override fun bind(data: Any, position: Int) {
        // Items must be Strings; any other type throws ClassCastException here.
        photoView.loadUrl(data as String, ThumbnailLoadCallback(this))
    }

}
