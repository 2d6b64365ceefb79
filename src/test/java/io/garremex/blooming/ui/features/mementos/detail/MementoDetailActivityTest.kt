/*
 * Robolectric tests for MementoDetailActivity, reached the way a user gets there. They open
 * HomeActivity on its mementos section, click the Winter rest row and take the started intent.
 * That intent then builds the detail activity. They check the action bar title, the HTML handed to
 * the WebView, and the memento's blooms listed once the page finishes. They also check that the
 * list gets its adapter again after the fragment's view is destroyed and recreated. The WebView's
 * page-finished callback is fired by hand in both tests, since nothing else calls it.
 */
package io.garremex.blooming.ui.features.mementos.detail

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.memento.detail.MementoDetailFragment
import app.settings.SettingsTestApp
import io.garremex.blooming.R
import io.garremex.blooming.ui.features.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MementoDetailActivityTest {

    @After
    fun tearDown() = SettingsTestApp.closeDatabase()

    /**
     * Unlike a visibility-aware walk, this collects text from hidden views too.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Same match as the rows of the list screen: a direct RecyclerView child without a nested
     * recycler, whose name text equals [name].
     */
    private fun View.row(name: String): View? {
        if (parent is RecyclerView && findViewById<View>(R.id.recycler) == null && findViewById<TextView>(R.id.name)?.text == name) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).row(name)?.let { return it }
        return null
    }

    @Test
    fun detailShowsTitleHtmlContentAndTheMementosBlooms() {
        // As a user gets there: the Mementos tab fetches and stores the list, a tap opens the detail.
        val home = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).putExtra(HomeActivity.EXTRA_SECTION, "mementos")).setup().get()
        SettingsTestApp.idleUntil { home.findViewById<View>(R.id.container).row("Winter rest") != null }
        home.findViewById<View>(R.id.container).row("Winter rest")!!.performClick()
        // Peeking leaves the intent queued; the next line takes it to build the detail activity.
        SettingsTestApp.idleUntil { shadowOf(home).peekNextStartedActivity() != null }
        val intent = shadowOf(home).nextStartedActivity
        val activity = Robolectric.buildActivity(MementoDetailActivity::class.java, intent).setup().get()
        // The title joins the memento's name and sublabel with " - ".
        assertEquals("Winter rest - Slow down for the season", activity.supportActionBar?.title.toString())

        val webView = activity.findViewById<WebView>(R.id.webview)
        // lastLoadDataWithBaseURL stays null until the page is handed over with
        // loadDataWithBaseURL, which happens after the content loads.
        SettingsTestApp.idleUntil { shadowOf(webView).lastLoadDataWithBaseURL != null }
        // contains, not equals, so markup wrapped around the body does not break the check.
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("<h1>Winter rest</h1><p>A short guide: winter rest.</p>"))

        // The page finishes loading (Robolectric's WebView renders nothing and reports nothing itself).
        shadowOf(webView).webViewClient.onPageFinished(webView, "about:blank")
        // Checked only after the page-finished callback has been fired above.
        assertEquals(View.VISIBLE, webView.visibility)
        // The memento's blooms (a quote of the 15th, an affirmation of the 16th) are listed below.
        val root = activity.window.decorView
        // containsAll ignores order, and the walk over the decor view includes hidden views.
        SettingsTestApp.idleUntil {
            root.texts().containsAll(listOf("Small steps every day add up to big changes.", "I am allowed to rest and still be enough."))
        }
    }

    @Test
    fun theBloomsAreListedAgainWhenTheFragmentsViewIsRecreated() {
        val home = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).putExtra(HomeActivity.EXTRA_SECTION, "mementos")).setup().get()
        SettingsTestApp.idleUntil { home.findViewById<View>(R.id.container).row("Winter rest") != null }
        home.findViewById<View>(R.id.container).row("Winter rest")!!.performClick()
        SettingsTestApp.idleUntil { shadowOf(home).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(MementoDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // first throws if no MementoDetailFragment was added, failing the test at once.
        val fragment = activity.supportFragmentManager.fragments.first { it is MementoDetailFragment }
        val webView = activity.findViewById<WebView>(R.id.webview)
        SettingsTestApp.idleUntil { shadowOf(webView).lastLoadDataWithBaseURL != null }
        shadowOf(webView).webViewClient.onPageFinished(webView, "about:blank")
        // Waiting for the first adapter before detaching makes the later check prove it was set
        // again on the new view.
        SettingsTestApp.idleUntil { fragment.requireView().findViewById<RecyclerView>(R.id.recycler)?.adapter != null }

        // The view goes and comes back (as from the back stack) while the fragment is kept.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        SettingsTestApp.idleUntil {
            fragment.requireView().findViewById<RecyclerView>(R.id.recycler)?.let { it.adapter != null && it.visibility == View.VISIBLE } == true
        }
    }
}
