/*
 * Hosts JournalStatisticsFragment without arguments, titled with the statistics action string
 * whatever the intent holds.
 */
package io.garremex.blooming.ui.features.journal.statistics

import android.content.Intent
import androidx.fragment.app.Fragment
import app.ui.base.SingleFragmentActivity
import app.journal.statistics.JournalStatisticsFragment
import io.garremex.blooming.R

class JournalStatisticsActivity : SingleFragmentActivity() {

    override fun createFragment(intent: Intent): Fragment {
        return JournalStatisticsFragment()
    }

    override fun getExtraTitle(intent: Intent): String {
        return getString(R.string.action_journal_statistics)
    }
}
