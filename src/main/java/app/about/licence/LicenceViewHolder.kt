/*
 * Fills one licence row with its name, company and description, and reports clicks on the whole
 * row to an optional listener.
 */
package app.about.licence

import android.view.View
import android.widget.TextView
import app.base.BaseViewHolder
import app.base.ValueConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.about.AboutLicence

class LicenceViewHolder(
    view: View,
    private val itemClickListener: ValueConsumer<AboutLicence>?
) : BaseViewHolder<AboutLicence>(view) {
    /**
     * Looked up once, on first use, then reused across later rebinds of this holder.
     */
    private val nameView: TextView by lazy { view.findViewById<TextView>(R.id.name) }
    private val companyView: TextView by lazy { view.findViewById<TextView>(R.id.company) }
    private val descriptionView: TextView by lazy { view.findViewById<TextView>(R.id.description) }

    override fun bind(item: AboutLicence, position: Int) {
        nameView.text = item.name
        companyView.text = item.company
        descriptionView.text = item.description
        // Each bind replaces the listener, so a recycled row reports the item it currently shows;
        // with a null listener clicks do nothing.
        itemView.setOnClickListener { itemClickListener?.accept(item) }
    }
}
