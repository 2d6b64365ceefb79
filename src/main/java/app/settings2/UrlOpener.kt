package app.settings2

import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import io.garremex.blooming.R

class UrlOpener
{
    // Custom Tab builder
    private var tabsBuilder: j.e.a.b.a? = null
    private var toast: Toast? = null

    init
    {
        // One builder serves every open call and nothing set on it is cleared, so animations and
        // extras from an earlier call carry over to later ones.
        tabsBuilder = j.e.a.b.a()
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
                tabsBuilder?.c = ActivityOptions.makeCustomAnimation(context, R.anim.slide_up, R.anim.stay).toBundle()
            }

            if (exitAnimIn != null && exitAnimOut != null)
            {
                tabsBuilder?.a?.putExtra(
                    "android.support.customtabs.extra.EXIT_ANIMATION_BUNDLE",
                    ActivityOptions.makeCustomAnimation(context, R.anim.stay, R.anim.slide_down).toBundle()
                )
            }
            tabsBuilder?.a?.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", if (showTitle) 1 else 0)
            // Build a Custom Tabs Intent
            val customTabsIntent = tabsBuilder?.a()
            // Open the page with the Custom Tabs Intent
            customTabsIntent?.apply {
                a.data = Uri.parse(url)
                context.startActivity(a, b)
            }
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
