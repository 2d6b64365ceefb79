/*
 * Checks HomeActivity's bottom navigation. Started with EXTRA_SECTION set to journal, it lists its
 * four sections in order with Journal selected. Tapping the Mementos item then moves the
 * selection.
 */
package io.garremex.blooming.ui.features

import android.content.Intent
import android.os.Looper
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.garremex.blooming.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @Test
    fun launcherShowsFourSectionsAndOpensTheOneItIsAskedFor() {
        val intent = Intent(Intent.ACTION_MAIN).putExtra(HomeActivity.EXTRA_SECTION, "journal")
        val activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        // Runs posted work, so the section from the extra is applied before the selection is read.
        shadowOf(Looper.getMainLooper()).idle()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Titles are compared as English strings, so the test expects the default-language
        // resources.
        assertEquals(listOf("Blooms", "Mementos", "Journal", "Menu"),
            (0 until navigation.menu.size()).map { navigation.menu.getItem(it).title.toString() })
        assertEquals(R.id.navigation_journal, navigation.selectedItemId)

        // Clicks the item's own view, found by its menu id, as a user tap would. The selection
        // only changes after the looper runs.
        navigation.findViewById<android.view.View>(R.id.navigation_mementos).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.navigation_mementos, navigation.selectedItemId)
    }
}
