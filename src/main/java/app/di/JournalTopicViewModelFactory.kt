/*
 * Builds a JournalTopicViewModel with named arguments: appContext, journalRepository and
 * specification each come from the Koin scope by their parameter types.
 */
package app.di

import app.journal.topic.JournalTopicViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object JournalTopicViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        JournalTopicViewModel(
            appContext = scope.get(),
            journalRepository = scope.get(),
            specification = scope.get()
        )
}
