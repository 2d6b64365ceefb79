package app.di

import app.blooms.ui.BloomsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BloomsViewModel; arguments are positional, so their order must match the constructor.
 */
object BloomsViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        BloomsViewModel(
            scope.get(),
            scope.get(),
            scope.get()
        )
}
