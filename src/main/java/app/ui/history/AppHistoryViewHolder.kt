/*
 * Shows a version name and its HTML release notes, rendered to styled text.
 */
package app.ui.history

import android.text.Html
import android.view.View
import android.widget.TextView
import app.base.BaseViewHolder
import io.garremex.blooming.R
import io.garremex.blooming.data.models.about.AboutAppVersion

class AppHistoryViewHolder(view: View) : BaseViewHolder<AboutAppVersion>(view) {

    private val versionNameView by lazy { itemView.findViewById<TextView>(R.id.versionName) }
    private val contentView by lazy { itemView.findViewById<TextView>(R.id.content) }

    override fun bind(item: AboutAppVersion, position: Int) = with(item) {
        versionNameView.text = versionName
        // From N on, FROM_HTML_MODE_LEGACY is passed explicitly. Older versions use the
        // one-argument call, which is deprecated on newer ones.
        contentView.text = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(content)
        }
        // with returns its block's last value; ending on Unit makes the expression body match
        // bind's Unit return.
        Unit
    }
}
