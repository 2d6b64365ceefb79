/*
 * Shows the app's version history as a modal-style screen that slides up when it opens and slides
 * down when it closes, with a tinted close icon in place of the up arrow. onCreate runs the base
 * setup first, then sets the entry animation and the icon. Leaving by the back button or by the
 * toolbar home item finishes the activity and plays the same slide-down exit.
 */
package io.garremex.blooming.ui.features.about.appVersion

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import app.ui.base.SingleFragmentActivity
import app.util.CoroutineUtils
import app.util.getIconTint
import io.garremex.blooming.R

class AppVersionActivity : SingleFragmentActivity() {
    override fun onBackPressed() {
        super.onBackPressed()
        // The exit transition is set after super.onBackPressed has finished the activity, so it
        // replaces the default closing animation.
        overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }
    override fun createFragment(intent: Intent): Fragment {
        return AppVersionFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_up, R.anim.stay)
        initCloseIcon()
    }

    private fun initCloseIcon() {
        val upArrow = AppCompatResources.getDrawable(this, R.drawable.ic_close_black_24dp)
        // The drawable is wrapped so it can be tinted; the !! throws if the resource fails to
        // load.
        val arrowDrawable = DrawableCompat.wrap(upArrow!!)
        arrowDrawable.setTint(CoroutineUtils.getIconTint(this))
        supportActionBar?.setHomeAsUpIndicator(arrowDrawable)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            overridePendingTransition(R.anim.stay, R.anim.slide_down)
        }
        // Returns true for every item, so items other than home are reported as handled without
        // any action.
        return true
    }
}
