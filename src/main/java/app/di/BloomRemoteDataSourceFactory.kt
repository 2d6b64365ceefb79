/*
 * Builds a BloomRemoteDataSource from one dependency resolved by type from the Koin scope, and
 * ignores the parameters holder.
 */
package app.di

import app.data.remote.BloomRemoteDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BloomRemoteDataSourceFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        BloomRemoteDataSource(scope.get())
}
