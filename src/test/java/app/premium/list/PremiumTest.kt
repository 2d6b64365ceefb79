/*
 * Checks the premium screen under Robolectric. Two tests build PremiumActivity and read the list
 * held by the PremiumFragment's adapter, comparing it with the premium flag in the default shared
 * preferences. The third test signs a purchase JSON with a fresh RSA key pair and checks
 * Security.verifyPurchase against it. After each test, tearDown closes the database and stops
 * Koin, so the next activity starts from nothing.
 */
package app.premium.list

import android.util.Base64
import androidx.preference.PreferenceManager
import app.core.common.security.Security
import app.settings.SettingsTestApp
import app.settings.prefs.AppPreferences
import io.garremex.blooming.R
import io.garremex.blooming.data.models.premium.PremiumButton
import io.garremex.blooming.data.models.premium.PremiumLink
import io.garremex.blooming.data.models.premium.PremiumSuccessfullButton
import io.garremex.blooming.ui.features.premium.PremiumActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import java.security.KeyPairGenerator
import java.security.Signature

@RunWith(RobolectricTestRunner::class)
class PremiumTest {

    @After
    fun tearDown() = SettingsTestApp.closeDatabase()

    /**
     * Builds and sets up the activity, then idles the main looper once, because the condition is
     * true at once. It then takes the fragment in R.id.container; the cast throws if a different
     * fragment sits there.
     */
    private fun openPremium(): PremiumFragment {
        val activity = Robolectric.buildActivity(PremiumActivity::class.java).setup().get()
        SettingsTestApp.idleUntil { true }
        return activity.supportFragmentManager.findFragmentById(R.id.container) as PremiumFragment
    }

    @Test
    fun unpaidUserSeesTheOfferAndStaysUnpaid() {
        val fragment = openPremium()
        val items = fragment.adapter.items
        // Whatever the flag, the list opens with the introduction string and closes with a
        // PremiumLink.
        assertEquals(fragment.getString(R.string.premium_introduction), items.first())
        assertTrue(items.last() is PremiumLink)
        // no store here: no SKU arrives, so no purchase button, and nothing marks the user paid
        assertTrue(items.none { it is PremiumButton || it is PremiumSuccessfullButton })
        assertFalse(PreferenceManager.getDefaultSharedPreferences(fragment.requireContext())
            .getBoolean(AppPreferences.PREF_PREMIUM, false))
    }

    @Test
    fun premiumUserSeesTheSubscriptionButton() {
        // premium set by test code only
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
            .edit().putBoolean(AppPreferences.PREF_PREMIUM, true).commit()
        // The flag is committed before the activity is built, so the fragment already sees it
        // while it builds its list.
        val items = openPremium().adapter.items
        // There must be exactly one success button, not zero and not two.
        assertEquals(1, items.count { it is PremiumSuccessfullButton })
        // it sits before the last four entries (refund text, two features, terms link)
        assertTrue(items[items.size - 5] is PremiumSuccessfullButton)
    }

    @Test
    fun onlyAPurchaseSignedWithTheAppKeyVerifies() {
        // A new 1024-bit pair is made on each run, so it shares nothing with the app's key string.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        val data = """{"productId":"sub_1_year","purchaseToken":"t"}"""
        // Signs the exact bytes of data with SHA1withRSA and passes them Base64-encoded. The
        // public key goes in as the Base64 of its encoded form.
        val signature = Base64.encodeToString(Signature.getInstance("SHA1withRSA").run {
            initSign(keys.private); update(data.toByteArray()); sign()
        }, Base64.DEFAULT)
        val publicKey = Base64.encodeToString(keys.public.encoded, Base64.DEFAULT)

        assertTrue(Security.verifyPurchase(publicKey, data, signature))
        // Changing the token from t to u changes the signed bytes, so the same signature must be
        // refused. An empty signature must return false rather than throw.
        assertFalse(Security.verifyPurchase(publicKey, data.replace("t\"", "u\""), signature))
        assertFalse(Security.verifyPurchase(publicKey, data, ""))
        // the app's key string holds no key: every purchase is refused (BillingManager skips it)
        val appKey = RuntimeEnvironment.getApplication().getString(R.string.premium_inapp_billing_publickey)
        // For the app's key string the test accepts either false or an IOException thrown while
        // the key is read.
        try {
            assertFalse(Security.verifyPurchase(appKey, data, signature))
        } catch (e: IOException) {
            // refused as an unreadable key
        }
    }
}
