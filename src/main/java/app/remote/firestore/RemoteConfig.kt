package app.remote.firestore

import android.content.Context
import com.google.firebase.FirebaseApp

/**
 * Firebase set-up for the app's remote configuration. The app reads no remote config value, so
 * activating it has nothing to fetch and reports back at once.
 */
object RemoteConfig {

    interface Callback {
        fun onActivated()
    }

    fun init(context: Context) {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context)
        }
    }

    fun activateRemoteConfig(callback: Callback) {
        callback.onActivated()
    }
}
