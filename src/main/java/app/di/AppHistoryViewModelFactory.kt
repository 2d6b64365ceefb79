package app.di

import app.ui.history.AppHistoryViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds AppHistoryViewModel from the scope's Application and repository; parameters are ignored.
 */
object AppHistoryViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        AppHistoryViewModel(
            scope.get(),
            scope.get()
        )
}
