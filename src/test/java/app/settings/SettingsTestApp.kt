package app.settings

import android.app.Application
import android.os.Looper
import app.di.AppModules
import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.firebase.FirebaseApp
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf

/**
 * Starts Koin with the app's modules, as the app's Application does, for the screens of the menu
 * area (BloomingApplication is not in the build yet).
 */
class SettingsTestApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Crashlytics hands uncaught exceptions on to the handler it finds: the JVM's has none
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
        }
        // what the manifest's FirebaseInitProvider does on a device
        if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this)
        // and androidx.startup's WorkManagerInitializer (WorkManager is a process singleton)
        if (!workManagerReady) {
            WorkManager.initialize(this, Configuration.Builder().build())
            workManagerReady = true
        }
        stopKoin()
        startKoin {
            androidContext(this@SettingsTestApp)
            modules(AppModules.appModules)
        }
    }

    companion object {
        private var workManagerReady = false

        /** Closes the database the screens opened, so the next test builds its own. */
        fun closeDatabase() {
            BloomingDatabase.instance?.close()
            BloomingDatabase.instance = null
            stopKoin()
        }

        /** Runs the main looper until [done] holds (work on IO threads posts back to it). */
        fun idleUntil(done: () -> Boolean) {
            repeat(500) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                Thread.sleep(10)
            }
            throw AssertionError("condition never met")
        }
    }
}
