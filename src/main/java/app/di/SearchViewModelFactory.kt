package app.di

import app.blooms.ui.BloomsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BloomsViewModel; arguments are named, so their order need not match the constructor.
 */
object SearchViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any =
        BloomsViewModel(
            application = p1.get(),
            preferences = p1.get(),
            repository = p1.get()
        )
}
