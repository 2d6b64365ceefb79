/*
 * Hosts settings in a single-fragment activity; createFragment returns the one fragment instance
 * built together with this activity, not a new one per call.
 */
package io.garremex.blooming.ui.features.settings

import android.content.Intent
import androidx.fragment.app.Fragment
import app.ui.base.SingleFragmentActivity

class SettingsActivity : SingleFragmentActivity() {

    private val fragment = SettingsFragment()

    override fun createFragment(intent: Intent): Fragment {
        return fragment
    }
}
