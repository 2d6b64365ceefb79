/*
 * Builds a BloomLocalDataSource whose dao argument is resolved from the Koin scope; each call
 * constructs a new instance.
 */
package app.di

import app.data.local.BloomLocalDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BloomLocalDataSourceFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        BloomLocalDataSource(dao = scope.get())
}
