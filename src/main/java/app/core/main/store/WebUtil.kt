package app.core.main.store

import androidx.fragment.app.FragmentActivity
import app.util.openStoreListing

object WebUtil {

    /**
     * Opens the store listing of the package, e.g. to rate the app.
     */
    fun openAppByPackage(activity: FragmentActivity, packageName: String) = activity.openStoreListing(packageName)
}
