/*
 * Builds the journal insertion screen by adding one JournalInsertionFragment to R.id.container.
 * Its arguments carry either the JournalTopic from the intent or, when there is none, the
 * JournalEntryComplete extra, each under its own key.
 */
package io.garremex.blooming.ui.features.journal.insertion

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.base.LayoutActivity
import app.journal.insertion.JournalInsertionFragment
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalEntryComplete
import io.garremex.blooming.data.models.journal.JournalTopic

class JournalInsertionActivity : LayoutActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_journal_insertion
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate in the container.
        if (savedInstanceState == null) {
            val topic = intent.getSerializableExtra(
                "extra.journalTopic"
            ) as JournalTopic?

            val fragment: Fragment
            // A topic takes precedence: if the intent carries both extras, the entry is ignored.
            if (topic != null) {
                fragment = JournalInsertionFragment()
                val bundle = Bundle()
                bundle.putSerializable("extra.journalTopic", topic)
                fragment.arguments = bundle
            } else {
                val entry = intent.getSerializableExtra(
                    "extra.journalEntryComplete"
                ) as JournalEntryComplete?
                fragment = JournalInsertionFragment()
                val bundle = Bundle()
                // The entry may be null here, and a null value is stored under the key as it is.
                bundle.putSerializable("extra.journalEntryComplete", entry)
                fragment.arguments = bundle
            }

            supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
        }
    }
}
