/*
 * Base for screens that show one fragment under a toolbar: onCreate sets up the toolbar with an up
 * button, applies an optional title from the intent, and adds the subclass's fragment to the
 * container.
 */
package app.ui.base

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.base.LayoutActivity
import com.google.android.material.appbar.MaterialToolbar
import io.garremex.blooming.R

abstract class SingleFragmentActivity : LayoutActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val intent = intent
        getExtraTitle(intent)?.let {
            supportActionBar?.title = it
        }
        // This runs only on a fresh start; after recreation the fragment manager restores the
        // earlier fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, createFragment(intent))
                .commit()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_fragment

    abstract fun createFragment(intent: Intent): Fragment

    open fun getExtraTitle(intent: Intent): String? = null
}
