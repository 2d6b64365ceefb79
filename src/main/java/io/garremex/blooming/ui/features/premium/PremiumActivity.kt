/*
 * Hosts the premium fragment as a screen that slides up when it opens and slides down on each way
 * out, either back or the toolbar close icon that replaces the up arrow.
 */
package io.garremex.blooming.ui.features.premium

import android.content.Intent
import android.view.MenuItem
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import app.premium.list.PremiumFragment
import app.ui.base.SingleFragmentActivity
import app.util.CoroutineUtils
import app.util.getIconTint
import io.garremex.blooming.R

class PremiumActivity : SingleFragmentActivity() {

    override fun createFragment(intent: Intent): Fragment {
        return PremiumFragment()
    }

    override fun getExtraTitle(intent: Intent): String = getString(R.string.premium)

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs right after super.onCreate so the default transition is replaced: slide_up
        // brings this screen in while the screen below stays still.
        overridePendingTransition(R.anim.slide_up, R.anim.stay)

        // The drawable is wrapped so that tinting also works through the compat layer on older API
        // levels; !! assumes the close icon resource resolves.
        val upArrow = DrawableCompat.wrap(AppCompatResources.getDrawable(this, R.drawable.ic_close_black_24dp)!!)
        upArrow.setTint(CoroutineUtils.getIconTint(this))
        supportActionBar?.setHomeAsUpIndicator(upArrow)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            finish()
            // overridePendingTransition must follow finish() directly to replace the exit
            // animation, which matches the one used for back.
            overridePendingTransition(R.anim.stay, R.anim.slide_down)
        }
        // Every item returns true, so no menu item ever reaches the superclass handler; only home
        // acts.
        return true
    }
}
