package app.di

import app.data.repository.BloomRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BloomRepository from dao, apiSource and preferences, all taken from the scope.
 */
object BloomRepositoryFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any =
        BloomRepository(
            p1.get(),
            p1.get(),
            p1.get()
        )
}
