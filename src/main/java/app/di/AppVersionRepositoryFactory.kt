package app.di

import app.data.repository.AppVersionRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds AppVersionRepository; dao, apiSource and preferences are each resolved from the scope by
 * declared type.
 */
object AppVersionRepositoryFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any =
        AppVersionRepository(
            p1.get(),
            p1.get(),
            p1.get()
        )
}
