/*
 * Builds a BloomRepository from three dependencies resolved from the Koin scope; if any of them
 * has no definition, scope.get() fails the whole build.
 */
package app.di

import app.data.repository.BloomRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BloomRepositoryFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        BloomRepository(
            scope.get(),
            scope.get(),
            scope.get()
        )
}
