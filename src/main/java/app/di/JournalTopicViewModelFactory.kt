package app.di

import app.journal.topic.JournalTopicViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds JournalTopicViewModel; gridSpec comes from the scope like repository and Application.
 */
object JournalTopicViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any =
        JournalTopicViewModel(
            appContext = p1.get(),
            journalRepository = p1.get(),
            specification = p1.get()
        )
}
