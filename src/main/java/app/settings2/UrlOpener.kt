package app.settings2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent

import io.garremex.blooming.R

class UrlOpener
{
    // Custom Tab builder
    private var tabsBuilder: CustomTabsIntent.Builder? = null
    var toast: Toast? = null

    init
    {
        // One builder serves every open call and nothing set on it is cleared, so animations and
        // extras from an earlier call carry over to later ones.
        tabsBuilder = CustomTabsIntent.Builder()
    }

    fun open(
        context: Context,
        url: String?,
        showTitle: Boolean = true,
        startAnimIn: Int? = null, startAnimOut: Int? = null,
        exitAnimIn: Int? = null, exitAnimOut: Int? = null
    )
    {
        // Open the page in a Custom Tab; if no activity can handle it, fall back
        // to a plain VIEW intent, and if that fails too, show an error toast.
        try
        {
            // Only whether both values are non-null matters; the animations used are always
            // slide_up/stay on entry and stay/slide_down on exit.
            if (startAnimIn != null && startAnimOut != null)
            {
                tabsBuilder?.setStartAnimations(context, R.anim.slide_up, R.anim.stay)
            }

            if (exitAnimIn != null && exitAnimOut != null)
            {
                tabsBuilder?.setExitAnimations(context, R.anim.stay, R.anim.slide_down)
            }
            tabsBuilder?.setShowTitle(showTitle)
            // Build a Custom Tabs Intent
            val customTabsIntent = tabsBuilder?.build()
            // Open the page with the Custom Tabs Intent
            customTabsIntent?.launchUrl(context, Uri.parse(url))
        }
        catch (e: ActivityNotFoundException)
        {
            try
            {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
            catch (e: ActivityNotFoundException)
            {
                // Cancelling the previous toast keeps repeated failures from queueing several
                // messages.
                toast?.cancel()
                toast = Toast.makeText(context, context.getText(R.string.general_link_error), Toast.LENGTH_SHORT)
                toast?.show()
            }
        }
    }
}
