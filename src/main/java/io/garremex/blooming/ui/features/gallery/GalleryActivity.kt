/*
 * Hosts a gallery fragment full screen. The Gallery parcelable from the launching intent is handed
 * to GalleryFragment under the same "extra.gallery" key. On creation the screen slides in, hides
 * the status bar and tints the close icon white. Leaving by back or by the up button plays the
 * matching slide-out animation.
 */
package io.garremex.blooming.ui.features.gallery

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.MenuItem
import android.view.WindowInsets
import android.view.WindowManager
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.ui.base.SingleFragmentActivity
import app.gallery.GalleryFragment
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Gallery
import androidx.core.graphics.drawable.DrawableCompat

class GalleryActivity : SingleFragmentActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_gallery
    }

    override fun createFragment(intent: Intent): Fragment {
        // If the extra is missing, this cast of null to a non-null Gallery throws, so every launch
        // must supply "extra.gallery".
        val gallery = intent.getParcelableExtra<Parcelable>("extra.gallery") as Gallery

        val fragment: Fragment = GalleryFragment()
        val bundle = Bundle()
        bundle.putParcelable("extra.gallery", gallery)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Slide in transition
        overridePendingTransition(
            R.anim.slide_left,
            R.anim.stay
        )

        // Hide status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 the status bar is hidden through the insets controller, posted 500 ms
            // later on the main thread. If insetsController is null at that moment, nothing is
            // hidden.
            Handler(Looper.getMainLooper()).postDelayed({
                window.insetsController?.hide(WindowInsets.Type.statusBars())
            }, 500)
        } else {
            // Below API 30, the fullscreen window flag hides the status bar at once.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // Change close icon color
        val drawableClose = AppCompatResources.getDrawable(this, R.drawable.ic_close_black_24dp)
        // Throws if the drawable resource cannot be loaded. The wrapped copy is what gets tinted
        // white and set as the up indicator.
        val drawable = DrawableCompat.wrap(drawableClose!!)
        drawable.setTint(ContextCompat.getColor(this, android.R.color.white))
        supportActionBar?.setHomeAsUpIndicator(drawable)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed has started closing the activity, so the slide-right exit
        // replaces the default closing animation.
        overridePendingTransition(
            R.anim.stay,
            R.anim.slide_right
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Same exit as back: finish first, then override the transition so the closing
                // uses slide-right.
                finish()
                overridePendingTransition(
                    R.anim.stay,
                    R.anim.slide_right
                )
            }
        }
        // Returns true for every item, so all menu selections count as handled here, even ones
        // that are not the home button.
        return true
    }
}
