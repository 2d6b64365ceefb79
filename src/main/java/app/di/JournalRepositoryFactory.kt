/*
 * Builds a JournalRepository with named arguments, so each scope.get() is matched to
 * journalLocalDataSource and preferencesController by name and type, not by position.
 */
package app.di

import app.data.repository.JournalRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object JournalRepositoryFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        JournalRepository(
            journalLocalDataSource = scope.get(),
            preferencesController = scope.get()
        )
}
