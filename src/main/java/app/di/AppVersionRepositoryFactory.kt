/*
 * Builds an AppVersionRepository; each scope.get() resolves by the type of the constructor
 * parameter it fills, and the parameters holder goes unused.
 */
package app.di

import app.data.repository.AppVersionRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AppVersionRepositoryFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        AppVersionRepository(
            scope.get(),
            scope.get(),
            scope.get()
        )
}
