/*
 * Koin factory creating a JournalViewModel. Each of its four dependencies is resolved by its
 * parameter type, and any passed parameters are ignored.
 */
package app.di

import app.journal.coroutines.JournalViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds JournalViewModel: JournalTopicViewModel's dependencies plus preferences, all from the
 * scope.
 */
object JournalViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    /**
     * The arguments are named, so reordering them here changes nothing.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        JournalViewModel(
            appContext = scope.get(),
            journalRepository = scope.get(),
            specification = scope.get(),
            preferencesController = scope.get()
        )
}
