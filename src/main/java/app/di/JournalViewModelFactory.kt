package app.di

import app.journal.coroutines.JournalViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds JournalViewModel: JournalTopicViewModel's dependencies plus preferences, all from the
 * scope.
 */
object JournalViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any =
        JournalViewModel(
            appContext = p1.get(),
            journalRepository = p1.get(),
            specification = p1.get(),
            preferencesController = p1.get()
        )
}
