/*
 * Shows one journal entry: the int "extra.id" from the intent goes into the JournalDetailFragment
 * arguments, and the title is a fixed string resource.
 */
package io.garremex.blooming.ui.features.journal.detail

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ui.base.SingleFragmentActivity
import app.journal.detail.JournalDetailFragment
import io.garremex.blooming.R

class JournalDetailActivity : SingleFragmentActivity() {

    override fun createFragment(intent: Intent): Fragment {
        // When the intent has no "extra.id", the fragment receives 0.
        val id = intent.getIntExtra("extra.id", 0)

        val fragment: Fragment = JournalDetailFragment()
        val bundle = Bundle()
        bundle.putInt("extra.id", id)
        fragment.arguments = bundle
        return fragment
    }

    override fun getExtraTitle(intent: Intent): String {
        return getString(R.string.journal_detail_title)
    }
}
