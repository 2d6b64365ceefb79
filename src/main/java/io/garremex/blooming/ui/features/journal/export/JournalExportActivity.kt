/*
 * Hosts JournalExportFragment with no arguments taken from the intent, titled with the export
 * action string whatever the intent holds.
 */
package io.garremex.blooming.ui.features.journal.export

import android.content.Intent
import androidx.fragment.app.Fragment
import app.ui.base.SingleFragmentActivity
import app.journal.export.JournalExportFragment
import io.garremex.blooming.R

class JournalExportActivity : SingleFragmentActivity() {

    override fun createFragment(intent: Intent): Fragment {
        return JournalExportFragment()
    }

    override fun getExtraTitle(intent: Intent): String {
        return getString(R.string.action_journal_export)
    }
}
