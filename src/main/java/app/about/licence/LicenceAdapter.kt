/*
 * Supplies licence rows to a list: it inflates the item_licence layout for each new holder and
 * hands every holder the same click listener it was constructed with.
 */
package app.about.licence

import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseListAdapter
import app.base.ValueConsumer
import io.garremex.blooming.R
import io.garremex.blooming.data.models.about.AboutLicence

class LicenceAdapter(private val itemClickListener: ValueConsumer<AboutLicence>) :
    BaseListAdapter<AboutLicence, LicenceViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LicenceViewHolder {
        return LicenceViewHolder(LayoutInflater.from(parent.context).inflate(
            R.layout.item_licence, parent, false), itemClickListener)
    }
}
