package app.di

import app.ui.history.AppHistoryViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds AppHistoryViewModel from the scope's Application and repository; p2 is ignored.
 */
object AppHistoryViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any =
        AppHistoryViewModel(
            p1.get(),
            p1.get()
        )
}
