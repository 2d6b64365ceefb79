/*
 * Shows one menu entry in a row: label text, a start icon tinted with the theme's primary text
 * color, an optional trailing badge, and a click listener holding this holder and the model.
 */
package app.menu.ui

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.base.BaseViewHolder
import app.base.ValueConsumer
import app.util.themeAttrValue
import io.garremex.blooming.R
import io.garremex.blooming.data.models.menu.MenuItem

class MenuItemViewHolder(
    view: View,
    val listener: ValueConsumer<MenuItem>?
) : BaseViewHolder<MenuItem>(view) {

    val label: TextView by lazy { itemView.findViewById<TextView>(R.id.label) }
    private val textColor by lazy {
        ContextCompat.getColor(itemView.context,
            themeAttrValue(itemView.context, android.R.attr.textColorPrimary))
    }

    override fun bind(model: MenuItem, position: Int) {
        // Id 0 leaves the end slot empty, so the badge appears only when isBadgeDisplayed is true.
        val badgeIcon = R.drawable.ic_badge_primary_24dp.takeIf { model.isBadgeDisplayed } ?: 0
        label.run {
            text = model.label
            setCompoundDrawablesRelativeWithIntrinsicBounds(model.icon, 0, badgeIcon, 0)

            val startIcon = compoundDrawablesRelative[0]
            startIcon?.apply {
                // BlendModeColorFilter needs API 29; older devices use the PorterDuff overload
                // with the same SRC_ATOP mode.
                if (Build.VERSION.SDK_INT >= 29)
                    colorFilter = BlendModeColorFilter(textColor, BlendMode.SRC_ATOP)
                else
                    setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)
            }
        }
        // Rebuilt on each bind so a recycled row reports its current model.
        itemView.setOnClickListener(MenuItemClickListener(this, model))
    }
}
