/*
 * Builds an AppVersionRemoteDataSource from its one dependency, resolved by type from the Koin
 * scope; passed parameters are unused.
 */
package app.di

import app.data.remote.AppVersionRemoteDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AppVersionRemoteDataSourceFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        AppVersionRemoteDataSource(scope.get())
}
