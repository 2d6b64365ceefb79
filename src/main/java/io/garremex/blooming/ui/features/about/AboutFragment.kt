/*
 * Builds the about screen from the R.xml.about preference layout, then, once the activity exists,
 * attaches click handlers to its rows. The rating row opens the store listing, the contact row
 * starts an email chooser, and the credits, licences and version history rows open their own
 * activities. The version row runs a click countdown. Every handled click is logged through
 * logItemClicked to the lazily injected AnalyticsLogger.
 */
package io.garremex.blooming.ui.features.about

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import c.a.a.analytics.AnalyticsLogger
import app.util.openStoreListing
import io.garremex.blooming.R
import io.garremex.blooming.ui.features.about.appVersion.AppVersionActivity
import io.garremex.blooming.ui.features.about.credits.CreditsActivity
import io.garremex.blooming.ui.features.about.licences.LicencesActivity
import org.koin.android.ext.android.inject

/**
 * About application fragment, used inside AboutActivity
 */
class AboutFragment : PreferenceFragmentCompat() {

  /**
   * Resolved from Koin only on first use, through the analytics getter at the end of the class.
   */
  private val analyticsLazy = inject<AnalyticsLogger>()
  /**
   * Kept so each countdown click can cancel the toast still on screen before showing the next
   * number.
   */
  private var toast: Toast? = null

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    addPreferencesFromResource(R.xml.about)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    analytics.logScreenView("about")

    // findPreference returns null when a key is absent from the layout, and the safe call then
    // leaves that row without a handler.
    findPreference<Preference>(getString(R.string.key_about_rate))?.onPreferenceClickListener =
      Preference.OnPreferenceClickListener {
        logItemClicked("rating")
        (activity as FragmentActivity).openStoreListing(getString(R.string.package_name))
        true
      }

    // Email body: blank lines for the message, then the debug info
    val builder = StringBuilder(
      "\n\n\n\n" +
          "\n\n\n" +
          "----- \n" +
          "${getString(R.string.contact_email_content_dont_touch)}> App Version: 2.1.0\n" +
          "> Device: (${Build.MANUFACTURER}) ${Build.MODEL}\n" +
          "> Android Version: ${Build.VERSION.SDK_INT}"
    )

    // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The body is the
    // builder filled when this method ran, so the device details are captured at that point.
    findPreference<Preference>(getString(R.string.key_about_contact))?.onPreferenceClickListener =
      Preference.OnPreferenceClickListener {
        Intent(Intent.ACTION_SENDTO).apply {
          data = Uri.parse("mailto:")
          putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@mail.example"))
          putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_email_title))
          putExtra(Intent.EXTRA_TEXT, builder.toString())
        }.also { startActivity(Intent.createChooser(it, getString(R.string.send_email_with))) }
        logItemClicked("contact")
        true
      }

    findPreference<Preference>(getString(R.string.key_about_credits))?.let { preference ->
      preference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
        logItemClicked("credits")
        startActivity(Intent(preference.context, CreditsActivity::class.java))
        true
      }
    }

    findPreference<Preference>(getString(R.string.key_about_extra_libs))?.let { preference ->
      preference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
        logItemClicked("licences")
        startActivity(Intent(preference.context, LicencesActivity::class.java))
        true
      }
    }

    findPreference<Preference>(getString(R.string.key_about_version_history))?.let { preference ->
      preference.title = getString(R.string.title_about_version_history)
      preference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
        logItemClicked("history_version")
        startActivity(Intent(preference.context, AppVersionActivity::class.java))
        true
      }
    }

    // Clicking the version shows a countdown, the 7th click reveals the easter egg message
    var clickCount = 0
    findPreference<Preference>(getString(R.string.key_about_version))?.let { preference ->
      preference.title = getString(R.string.title_about_version, "2.1.0")
      preference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
        // clickCount lives in this onActivityCreated call, so it restarts at 0 when the activity
        // is recreated. Trace: click 1 shows nothing; clicks 2 to 6 show 5 down to 1; click 7
        // shows the easter egg message instead of 0 and logs the reveal event; from click 8 on
        // nothing is shown.
        clickCount++
        if (clickCount in 2..7) {
          toast?.cancel()
          // On the 7th click this countdown toast is built but replaced before show is called, so
          // "0" never appears.
          toast = Toast.makeText(preference.context, (7 - clickCount).toString(), Toast.LENGTH_SHORT)
          if (clickCount == 7) {
            toast = Toast.makeText(
              activity,
              getString(R.string.message_no_easter_egg), Toast.LENGTH_SHORT
            )
            analytics.logEvent("about_easter_egg_revealed")
          }
          toast?.show()
        }
        // Logged on every click, including those outside the countdown range.
        logItemClicked("version")
        true
      }
    }
  }

  private fun logItemClicked(item: String) {
    val bundle = Bundle()
    bundle.putString("item", item)
    analytics.logEventWithParams("about_item_clicked", bundle)
  }

  private val analytics: AnalyticsLogger get() = analyticsLazy.value

  companion object {
    fun newInstance() = AboutFragment()
  }
}
