package io.garremex.blooming

import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.firebase.FirebaseApp
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import org.koin.core.context.stopKoin

/**
 * Robolectric's stand-in for BloomingApplication (found by its "Test" name prefix). On a device the
 * manifest's providers (FirebaseInitProvider, androidx.startup's WorkManagerInitializer) set up the
 * default FirebaseApp and WorkManager before the Application starts; Robolectric starts no content
 * providers, so this does the same. Every test gets a new Application in the same class loader, so
 * the previous test's Koin is stopped and its database forgotten first, and WorkManager (a process singleton) is set up once.
 */
class TestBloomingApplication : BloomingApplication() {
    override fun onCreate() {
        stopKoin()
        BloomingDatabase.instance = null
        FirebaseApp.initializeApp(this)
        if (!workManagerReady) {
            WorkManager.initialize(this, Configuration.Builder().build())
            workManagerReady = true
        }
        super.onCreate()
    }

    companion object {
        private var workManagerReady = false
    }
}
