/*
 * Checks the About area. In AboutFragment, each preference tap is judged by the next activity
 * start Robolectric recorded. The credits, licences and version history screens are checked by
 * reading their RecyclerView adapter once it has loaded. After each test, tearDown closes the
 * database and stops Koin.
 */
package io.garremex.blooming.ui.features.about

import android.content.Intent
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import app.about.credit.CreditsFragment
import app.about.licence.LicencesFragment
import app.settings.SettingsTestApp
import io.garremex.blooming.R
import io.garremex.blooming.data.models.about.AboutAppVersion
import io.garremex.blooming.data.models.about.AboutCredit
import io.garremex.blooming.data.models.about.AboutLicence
import io.garremex.blooming.ui.features.about.appVersion.AppVersionActivity
import io.garremex.blooming.ui.features.about.credits.CreditsActivity
import io.garremex.blooming.ui.features.about.licences.LicencesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import app.base.BaseListAdapter
import app.ui.base.list.BaseListFragment

@RunWith(RobolectricTestRunner::class)
class AboutTest {

    @After
    fun tearDown() = SettingsTestApp.closeDatabase()

    @Test
    fun aboutItemsOpenTheirScreens() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as AboutFragment
        // Looks up a preference by the string resource used as its key; !! fails the test at once
        // if the key is missing.
        fun pref(key: Int) = fragment.findPreference<Preference>(activity.getString(key))!!

        assertEquals("Version 2.1.0", pref(R.string.key_about_version).title)
        pref(R.string.key_about_credits).performClick()
        // nextStartedActivity removes the intent it returns, so each check sees only the start
        // caused by the click just before it.
        assertEquals(CreditsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        pref(R.string.key_about_extra_libs).performClick()
        assertEquals(LicencesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        pref(R.string.key_about_version_history).performClick()
        assertEquals(AppVersionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        pref(R.string.key_about_rate).performClick()
        // The rate item starts an intent whose data is a market details URI for the app's own
        // package.
        assertEquals("market://details?id=io.garremex.blooming", shadowOf(activity).nextStartedActivity.dataString)
        pref(R.string.key_about_contact).performClick()
        // Contact wraps its intent in a chooser, so only the outer action is compared.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)

        // the seventh tap on the version reveals the message
        repeat(7) { pref(R.string.key_about_version).performClick() }
        // ShadowToast keeps the latest toast, so the text compared is the one shown after the
        // seventh tap.
        assertEquals(activity.getString(R.string.message_no_easter_egg), ShadowToast.getTextOfLatestToast())
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> listOf(activity: androidx.fragment.app.FragmentActivity): List<T> {
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as BaseListFragment<*, *, *>
        val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.recycler).adapter as BaseListAdapter<*, *>
        SettingsTestApp.idleUntil { adapter.items.isNotEmpty() }
        return adapter.items as List<T>
    }

    @Test
    fun creditsAndLicencesListTheAssets() {
        val credits = listOf<AboutCredit>(Robolectric.buildActivity(CreditsActivity::class.java).setup().get())
        // Four credits are expected, and each link must start with https.
        assertEquals(4, credits.size)
        assertTrue(credits.all { it.link.startsWith("https://") })

        val licencesActivity = Robolectric.buildActivity(LicencesActivity::class.java).setup().get()
        val licences = listOf<AboutLicence>(licencesActivity)
        // The names must equal their own sorted copy, so the licences are listed in name order.
        assertEquals(licences.map { it.name }.sorted(), licences.map { it.name })
        assertTrue(licences.any { it.name == "Zip4j" })
        // The screen must host LicencesFragment, not some other list fragment.
        assertTrue(licencesActivity.supportFragmentManager.findFragmentById(R.id.container) is LicencesFragment)
    }

    @Test
    fun versionHistoryIsFetchedStoredAndListed() {
        val activity = Robolectric.buildActivity(AppVersionActivity::class.java).setup().get()
        val versions = listOf<AboutAppVersion>(activity)
        // the stand-in holds versions up to 2.1.0 and one later; newest first, none after 2010000
        assertEquals("2.1.0", versions.first().versionName)
        assertTrue(versions.all { it.versionCode <= 2010000 })
        // Each version code must be no larger than the one before it.
        assertEquals(versions.map { it.versionCode }.sortedDescending(), versions.map { it.versionCode })
    }
}
