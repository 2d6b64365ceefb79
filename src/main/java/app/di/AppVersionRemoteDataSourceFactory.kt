package app.di

import app.data.remote.AppVersionRemoteDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds AppVersionRemoteDataSource; controller is resolved from the scope by its declared type.
 */
object AppVersionRemoteDataSourceFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any =
        AppVersionRemoteDataSource(p1.get())
}
