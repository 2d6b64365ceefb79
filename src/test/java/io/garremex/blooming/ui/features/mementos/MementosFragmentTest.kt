/*
 * Robolectric tests for the mementos section of HomeActivity, run as a user would: open the
 * activity on that section, wait for rows to appear, then click them and check what happens. They
 * cover the section headers, the lock shown on premium rows, the premium snackbar whose action
 * starts PremiumActivity, a free row starting MementoDetailActivity with its id and sublabel, a
 * failed fetch whose retry loads the list, and an empty result. Each step polls
 * SettingsTestApp.idleUntil for the state it needs, because the list loads asynchronously.
 */
package io.garremex.blooming.ui.features.mementos

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.result.Result
import app.settings.SettingsTestApp
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.firestore.FirebaseFirestore
import io.garremex.blooming.R
import io.garremex.blooming.ui.features.HomeActivity
import io.garremex.blooming.ui.features.mementos.detail.MementoDetailActivity
import io.garremex.blooming.ui.features.premium.PremiumActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MementosFragmentTest {

    @After
    fun tearDown() {
        // The failed-fetch test clears this property itself, but only if it gets that far;
        // clearing it here too keeps later tests from reading the missing file.
        System.clearProperty(FirebaseFirestore.DATA_FILE_PROPERTY)
        SettingsTestApp.closeDatabase()
    }

    /**
     * isShown is false when the view or any ancestor is hidden, so a hidden group drops its whole
     * subtree, not just its own text.
     */
    private fun View.shownTexts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).shownTexts() }
        else -> emptyList()
    }

    /** The memento row whose name is [name]. */
    private fun View.card(name: String): View? {
        // A row is a direct child of a RecyclerView that holds no recycler itself, which skips an
        // outer row wrapping a nested list. Its R.id.name text must match. The search is
        // depth-first, the first match wins, and the result is null when there is none.
        if (parent is RecyclerView && findViewById<View>(R.id.recycler) == null && findViewById<TextView>(R.id.name)?.text == name) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).card(name)?.let { return it }
        return null
    }

    /**
     * setup() runs the activity through create, start, resume and visible, so the fragment's view
     * exists on return.
     */
    private fun open(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java,
        Intent(Intent.ACTION_MAIN).putExtra(HomeActivity.EXTRA_SECTION, "mementos")).setup().get()

    @Test
    fun mementosAreListedInSectionsAndOpenedOrLockedByPremium() {
        val activity = open()
        val root = activity.findViewById<View>(R.id.container)
        SettingsTestApp.idleUntil { root.card("Gratitude") != null && root.card("Winter rest") != null }
        assertTrue(root.shownTexts().containsAll(listOf(activity.getString(R.string.memento_latest), activity.getString(R.string.memento_all))))
        // Gratitude is the premium memento here, so its lock shows; Winter rest is free, so its
        // lock is gone.
        assertEquals(View.VISIBLE, root.card("Gratitude")!!.findViewById<View>(R.id.lock).visibility)
        assertEquals(View.GONE, root.card("Winter rest")!!.findViewById<View>(R.id.lock).visibility)

        // Unpaid: the premium memento shows the premium snackbar; its action opens the premium screen.
        root.card("Gratitude")!!.performClick()
        SettingsTestApp.idleUntil { activity.findViewById<View>(com.google.android.material.R.id.snackbar_text) != null }
        val snackbar = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(activity.getString(R.string.memento_access_detail_premium_snackbar), snackbar.text.toString())
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        // nextStartedActivity removes the intent from the queue, so the check at the next click
        // sees only the detail screen.
        assertEquals(PremiumActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // A free memento opens its detail.
        root.card("Winter rest")!!.performClick()
        // Peeking leaves the intent queued for the next line to take.
        SettingsTestApp.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(MementoDetailActivity::class.java.name, detail.component?.className)
        assertEquals("m-winter-rest", detail.getStringExtra("extra.id"))
        assertEquals("Slow down for the season", detail.getStringExtra("extra.sublabel"))
    }

    @Test
    fun aFailedFetchShowsTheErrorWhoseRetryFetchesAgain() {
        // Set before open(), so the first fetch already reads a path that does not exist and ends
        // in the error state.
        System.setProperty(FirebaseFirestore.DATA_FILE_PROPERTY, "stubs/missing.json")
        val activity = open()
        val error = activity.getString(R.string.error_empty_mementos)
        // A status view not yet inflated makes the let give null, and null == true is false, so
        // polling simply continues.
        SettingsTestApp.idleUntil { activity.findViewById<TextView>(R.id.status)?.let { it.isShown && it.text == error } == true }

        // Cleared before the retry click, so the second fetch reads the normal data and the Winter
        // rest row can appear.
        System.clearProperty(FirebaseFirestore.DATA_FILE_PROPERTY)
        activity.findViewById<View>(R.id.status_action).performClick()
        val root = activity.findViewById<View>(R.id.container)
        SettingsTestApp.idleUntil { root.card("Winter rest") != null }
    }

    @Test
    fun anEmptyListOfMementosShowsTheListWithoutCrashing() {
        val activity = open()
        val root = activity.findViewById<View>(R.id.container)
        SettingsTestApp.idleUntil { root.card("Winter rest") != null }
        // The stored mementos are gone (e.g. cleared) while the tab watches them: the load succeeds, empty.
        (activity.supportFragmentManager.findFragmentById(R.id.container) as MementosFragment).viewModel.mementosSource.value = Result.Success(emptyList())
        // An empty success keeps the recycler on screen rather than leaving the old rows or hiding
        // the list.
        SettingsTestApp.idleUntil { root.card("Winter rest") == null }
        assertTrue(root.findViewById<View>(R.id.recycler).isShown)
    }
}
