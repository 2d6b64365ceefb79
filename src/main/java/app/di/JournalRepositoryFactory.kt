package app.di

import app.data.repository.JournalRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds JournalRepository from its dao and preferences, both resolved from the scope.
 */
object JournalRepositoryFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any =
        JournalRepository(
            journalLocalDataSource = p1.get(),
            preferencesController = p1.get()
        )
}
