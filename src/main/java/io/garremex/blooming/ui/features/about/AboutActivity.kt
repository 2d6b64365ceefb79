/*
 * Hosts the about screen by returning a new AboutFragment, without reading the launching intent.
 */
package io.garremex.blooming.ui.features.about

import android.content.Intent
import androidx.fragment.app.Fragment
import app.ui.base.SingleFragmentActivity

/**
 * Screen hosting [AboutFragment]
 */
class AboutActivity : SingleFragmentActivity() {

    override fun createFragment(intent: Intent): Fragment = AboutFragment.newInstance()
}
