/*
 * Koin definition that supplies the shared BloomingDatabase: it resolves the Application from the
 * scope, then returns the cached instance or builds and caches one.
 */
package app.di

import android.app.Application
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import org.koin.android.error.MissingAndroidContextException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DatabaseProvider : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {

        // Any exception from this lookup is rethrown as MissingAndroidContextException, not only a
        // missing binding.
        val application = try {
            scope.get<Application>()
        } catch (ex: Exception) {
            throw MissingAndroidContextException("Can't resolve Application instance. Please use androidContext() function in your KoinApplication configuration.")
        }

        // Double-checked locking on the companion so the database is built only once
        return BloomingDatabase.instance ?: synchronized(BloomingDatabase) {
            // Rechecked under the lock, because another thread may have stored an instance since
            // the unlocked read.
            BloomingDatabase.instance
                ?: BloomingDatabase.buildDatabase(application).also { BloomingDatabase.instance = it }
        }
    }
}
