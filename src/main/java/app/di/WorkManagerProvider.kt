/*
 * Koin definition that returns the WorkManager for the Android context that getAndroidContext
 * obtains from the scope.
 */
package app.di

import androidx.work.WorkManager
import app.util.getAndroidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object WorkManagerProvider : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return WorkManager.getInstance(getAndroidContext(scope))
    }
}
