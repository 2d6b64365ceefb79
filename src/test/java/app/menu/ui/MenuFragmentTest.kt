/*
 * Opens HomeActivity on the menu tab for a long-time user. It checks the section labels, the item
 * order and the badges, then clicks each menu row to see which screen or chooser it starts.
 * Returning to the screen must clear the item badges and the tab badge. Teardown closes the
 * database through SettingsTestApp.
 */
package app.menu.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import app.settings.SettingsTestApp
import app.settings.prefs.AppPreferences
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.garremex.blooming.R
import io.garremex.blooming.ui.features.HomeActivity
import io.garremex.blooming.ui.features.about.AboutActivity
import io.garremex.blooming.ui.features.backup.BackupActivity
import io.garremex.blooming.ui.features.premium.PremiumActivity
import io.garremex.blooming.ui.features.settings.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuFragmentTest {

    @After
    fun tearDown() = SettingsTestApp.closeDatabase()

    /**
     * Depth-first search of the view tree. It returns the first TextView whose text equals the
     * given string, or null if there is none.
     */
    private fun find(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The menu row showing [text], clicked as a user would. */
    private fun HomeActivity.click(text: String): Intent {
        SettingsTestApp.idleUntil { find(window.decorView, text) != null }
        (find(window.decorView, text)!!.parent as View).performClick()
        // Returns and removes the intent that the click recorded, so each call sees only its own
        // start.
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun menuTabListsItsSectionsOpensItsScreensAndClearsBadges() {
        // a long-time user (usage counter set by test code): premium and backup badges are due
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
            .edit().putInt(AppPreferences.PREF_COUNTER, 40).commit()
        val controller = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).putExtra(HomeActivity.EXTRA_SECTION, "menu")).setup()
        val activity = controller.get()
        SettingsTestApp.idleUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is MenuFragment }
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as MenuFragment
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The menu tab's badge is shown before the menu has been visited.
        assertTrue(navigation.getBadge(R.id.navigation_menu)!!.isVisible)

        val sections = fragment.viewModel.sections.value!!
        assertEquals(listOf("Help us", "Application", "Links"), sections.map { it.label })
        // Item 7 sits between items 4 and 5.
        assertEquals(listOf(1, 2, 3, 4, 7, 5, 6), sections.flatMap { it.items }.map { it.id })
        // Only items 1 and 7 carry a badge for this user.
        assertEquals(listOf(1, 7), sections.flatMap { it.items }.filter { it.isBadgeDisplayed }.map { it.id })

        assertEquals(SettingsActivity::class.java.name, activity.click("Settings").component?.className)
        assertEquals(AboutActivity::class.java.name, activity.click("About").component?.className)
        // Sharing starts a chooser intent instead of a named activity.
        assertEquals(Intent.ACTION_CHOOSER, activity.click("Share the app").action)
        assertEquals(PremiumActivity::class.java.name, activity.click("Premium").component?.className)
        assertEquals(BackupActivity::class.java.name, activity.click("Backup and restore").component?.className)

        // back on the menu: both badges were seen, on the items and on the tab
        controller.pause().resume()
        SettingsTestApp.idleUntil { true }
        assertTrue(fragment.viewModel.sections.value!!.flatMap { it.items }.none { it.isBadgeDisplayed })
        assertFalse(navigation.getBadge(R.id.navigation_menu)!!.isVisible)
    }
}
