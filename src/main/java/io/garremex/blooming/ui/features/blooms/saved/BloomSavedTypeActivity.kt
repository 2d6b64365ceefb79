/*
 * Opens the saved-blooms list for one bloom type, passed as the "extra.bloomType" string extra.
 * The type is forwarded to the fragment in its arguments under the same key, and the screen title
 * is derived from it.
 */
package io.garremex.blooming.ui.features.blooms.saved

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ui.base.SingleFragmentActivity
import app.bloom.saved.SavedBloomsFragment
import io.garremex.blooming.R

class BloomSavedTypeActivity : SingleFragmentActivity() {

    override fun createFragment(intent: Intent): Fragment {
        // A missing extra becomes an empty string, so the fragment always receives a type
        // argument.
        val type = intent.getStringExtra("extra.bloomType") ?: ""
        val savedBloomsFragment = SavedBloomsFragment()
        val args = Bundle()
        args.putString("extra.bloomType", type)
        savedBloomsFragment.arguments = args
        return savedBloomsFragment
    }


    override fun getExtraTitle(intent: Intent): String? {
        // With no extra at all, the title is null rather than a label.
        if (!intent.hasExtra("extra.bloomType")) {
            return null
        }
        val type = intent.getStringExtra("extra.bloomType") ?: ""
        val res = resources
        // Plural label of the bloom type
        when (type) {
            "AFFIRMATION" -> return res.getString(R.string.bloom_type_affirmations)
            "ACTION" -> return res.getString(R.string.bloom_type_actions)
            "BOOK" -> return res.getString(R.string.bloom_type_books)
            "QUOTE" -> return res.getString(R.string.bloom_type_quotes)
            "VIDEO" -> return res.getString(R.string.bloom_type_videos)
        }
        // Any value outside the five listed, for example "POEM" or the empty string, falls through
        // to the literal "Type".
        return    "Type"
    }

}
