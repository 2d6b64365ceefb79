/*
 * Stops a WebView from navigating inside itself and opens tapped links outside it. Both
 * shouldOverrideUrlLoading overloads pass the view's context and the link to openLink. openLink
 * tries a Custom Tab first, then a plain ACTION_VIEW intent, and finally shows a toast when no
 * activity can handle either.
 */
package app.base

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import io.garremex.blooming.R

open class LinkWebViewClient() : WebViewClient() {

    /**
     * Returns true only when the Custom Tab launched; a null context or uri, the intent fallback
     * and the toast path all return false.
     */
    fun openLink(context: Context?, uri: Uri?): Boolean {
        if (context != null && uri != null) {
            try {
                val builder = CustomTabsIntent.Builder()
                val customTabsIntent = builder.build()
                customTabsIntent.launchUrl(context, uri)
                return true
            } catch (e: ActivityNotFoundException) {
                // No browser of Custom Tab available.
                try {
                    val viewIntent = Intent(Intent.ACTION_VIEW, uri)
                    context.startActivity(viewIntent)
                } catch (e: ActivityNotFoundException) {
                    Toast
                        .makeText(context, context.getText(R.string.general_link_error), Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
        return false
    }
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return openLink(view?.context, request?.url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return openLink(view?.context, Uri.parse(url))
    }

}
