/*
 * A single-fragment screen whose only content is a new CreditsFragment; the launching intent's
 * contents are ignored.
 */
package io.garremex.blooming.ui.features.about.credits

import android.content.Intent
import androidx.fragment.app.Fragment
import app.about.credit.CreditsFragment
import app.ui.base.SingleFragmentActivity

class CreditsActivity : SingleFragmentActivity() {
    override fun createFragment(intent: Intent): Fragment {
        return CreditsFragment()
    }
}
