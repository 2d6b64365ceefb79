package app.di

import app.journal.coroutines.JournalViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds JournalViewModel: JournalTopicViewModel's dependencies plus preferences, all from the
 * scope.
 */
object ReviewViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any =
        JournalViewModel(
            application = p1.get(),
            repository = p1.get(),
            gridSpec = p1.get(),
            preferences = p1.get()
        )
}
