/*
 * Koin factory building a JournalLocalDataSource, with each of its three dependencies resolved
 * from the scope by type.
 */
package app.di

import app.data.local.JournalLocalDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds JournalLocalDataSource over the dao resolved from the scope.
 */
object JournalLocalDataSourceFactory : Function2<Scope, ParametersHolder, Any?> {
    /**
     * The arguments are named, so they bind by name and their order here is free.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        JournalLocalDataSource(
            dao = scope.get(),
            imageDao = scope.get(),
            pinDao = scope.get()
        )
}
