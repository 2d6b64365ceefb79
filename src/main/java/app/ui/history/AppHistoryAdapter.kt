/*
 * Builds app history rows from item_app_history, one per AboutAppVersion, with no click handling.
 */
package app.ui.history

import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseListAdapter
import io.garremex.blooming.R
import io.garremex.blooming.data.models.about.AboutAppVersion

class AppHistoryAdapter : BaseListAdapter<AboutAppVersion, AppHistoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AppHistoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_history, parent, false))
}
