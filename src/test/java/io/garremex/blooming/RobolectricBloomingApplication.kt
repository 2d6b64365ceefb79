package io.garremex.blooming

import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.firebase.FirebaseApp
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import org.koin.core.context.stopKoin

/**
 * The app's Application as Robolectric hosts it: a device runs the manifest's FirebaseInitProvider
 * and WorkManager's initializer before Application.onCreate, and starts each process with no Koin,
 * WorkManager or open database; Robolectric keeps one process for many tests and runs no provider, so this
 * does those steps, then runs the app's own onCreate. Named in robolectric.properties.
 */
class RobolectricBloomingApplication : BloomingApplication() {
    override fun onCreate() {
        stopKoin()
        BloomingDatabase.instance = null
        FirebaseApp.initializeApp(this)
        val configuration = Configuration.Builder().build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(this, configuration, WorkManagerTaskExecutor(configuration.taskExecutor)))
        super.onCreate()
    }
}
