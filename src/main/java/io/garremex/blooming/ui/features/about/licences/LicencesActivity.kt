/*
 * A single-fragment screen whose only content is a new LicencesFragment; the launching intent's
 * contents are ignored.
 */
package io.garremex.blooming.ui.features.about.licences

import android.content.Intent
import androidx.fragment.app.Fragment
import app.about.licence.LicencesFragment
import app.ui.base.SingleFragmentActivity

class LicencesActivity : SingleFragmentActivity() {
    override fun createFragment(intent: Intent): Fragment {
        return LicencesFragment()
    }
}
