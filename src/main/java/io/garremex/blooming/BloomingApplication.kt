package io.garremex.blooming

import android.app.Application
import app.di.AppModules
import app.notification.NotificationScheduler
import app.remote.firestore.RemoteConfig
import app.settings.prefs.AppPreferences
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.internal.common.CommonUtils
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import timber.log.Timber

/**
 * This class is used for initializations.
 */

open class BloomingApplication : Application() {

    /**
     * One callback instance is kept for the application's lifetime.
     */
    private val callback = BloomingApplicationCallback()

    /**
     * Koin is started before anything below can resolve injected dependencies.
     */
    override fun onCreate() {
        super.onCreate()

        // No Timber tree is planted
        Timber.plant()

        // Set up the Dependency Injection framework
        startKoin {
            androidLogger(Level.DEBUG)
            // Qualified this, because inside the startKoin lambda plain this is not the
            // Application.
            androidContext(this@BloomingApplication)
            modules(AppModules.appModules)
        }

        // Disable Crashlytics if phone is rooted
        FirebaseCrashlytics.getInstance()
                .setCrashlyticsCollectionEnabled(!CommonUtils.isRooted())

        // Create the notification channels
        AppPreferences(this).apply {
            // Inside apply, plain this is the AppPreferences instance, so the Application needs
            // qualifying.
            NotificationScheduler.createNotificationChannels(this@BloomingApplication, this)
        }

        // Initialize Firebase for remote config
        RemoteConfig.init(applicationContext)

        // Activate remote config
        RemoteConfig.activateRemoteConfig(callback)

    }
}
