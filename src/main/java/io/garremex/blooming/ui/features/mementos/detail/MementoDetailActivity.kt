/*
 * Opens the detail screen for one memento. The launching intent supplies the memento id, which is
 * handed to the fragment, and a name plus an optional sublabel, which are joined into the title.
 */
package io.garremex.blooming.ui.features.mementos.detail

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.memento.detail.MementoDetailFragment
import app.ui.base.SingleFragmentActivity

class MementoDetailActivity : SingleFragmentActivity() {

    override fun createFragment(intent: Intent): Fragment {
        return MementoDetailFragment().apply {
            arguments = Bundle().apply {
                // The intent must carry this extra, because !! throws a NullPointerException when
                // it is missing.
                putString("extra.id", intent.getStringExtra("extra.id")!!)
            }
        }
    }

    override fun getExtraTitle(intent: Intent): String {
        val name = intent.getStringExtra("extra.name")
        val sublabel = intent.getStringExtra("extra.sublabel")
        // Example: name "Rose" with sublabel "Spring" gives "Rose - Spring", and a null or empty
        // sublabel gives just "Rose".
        return StringBuilder().append(name)
                .apply {
                    if(sublabel?.isNotEmpty() == true) {
                        append(" - ")
                        append(sublabel)
                    }
                }.toString()
    }
}
