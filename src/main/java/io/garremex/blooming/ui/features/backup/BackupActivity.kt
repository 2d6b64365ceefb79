/*
 * A single-fragment screen hosting a new BackupFragment; the launching intent's contents are
 * ignored.
 */
package io.garremex.blooming.ui.features.backup

import android.content.Intent
import androidx.fragment.app.Fragment
import app.backup.BackupFragment
import app.ui.base.SingleFragmentActivity

class BackupActivity : SingleFragmentActivity() {
    override fun createFragment(intent: Intent): Fragment {
        return BackupFragment()
    }
}
