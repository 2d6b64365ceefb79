package app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

/**
 * The resource id a theme attribute points at (e.g. the colour of android.R.attr.textColorPrimary).
 */
fun themeAttrValue(context: Context, attr: Int): Int = CoroutineUtils.resolveThemeAttr(context, attr)

/**
 * The resource id a theme attribute points at, as CoroutineUtils.resolveThemeAttr.
 */
fun Context.getColorFromAttr(attr: Int): Int = CoroutineUtils.resolveThemeAttr(this, attr)

/**
 * The resource id a theme attribute points at, as CoroutineUtils.resolveThemeAttr.
 */
fun Context.getThemeColor(attr: Int): Int = CoroutineUtils.resolveThemeAttr(this, attr)

/**
 * The Android context Koin was started with, as androidContext.
 */
fun getAndroidContext(scope: Scope): Context = scope.androidContext()

/**
 * The text of an asset file, e.g. the JSON lists of the about screens.
 */
fun Context.getJsonDataFromAsset(fileName: String): String =
    assets.open(fileName).bufferedReader().use { it.readText() }

/**
 * The text of an asset file, as getJsonDataFromAsset.
 */
fun Context.readJsonFile(fileName: String): String = getJsonDataFromAsset(fileName)

/**
 * Opens the store listing of a package, or its web page when no store app is installed.
 */
fun FragmentActivity.openStoreListing(packageName: String) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    } catch (e: ActivityNotFoundException) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
    }
}

/**
 * Tint of the toolbar icons: the theme's primary text colour.
 */
fun CoroutineUtils.getIconTint(activity: Activity): Int =
    ContextCompat.getColor(activity, themeAttrValue(activity, android.R.attr.textColorPrimary))

/**
 * Sets the text colour and tints the compound drawables with it.
 */
fun CoroutineUtils.applyTextColor(view: TextView, color: Int) {
    view.setTextColor(color)
    view.compoundDrawablesRelative.forEach { drawable ->
        drawable?.mutate()?.setTint(color)
    }
}
