package app.di

import app.blooms.ui.BloomsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BloomsViewModel; arguments are named, so their order need not match the constructor.
 */
object BloomsViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any =
        BloomsViewModel(
            p1.get(),
            p1.get(),
            p1.get()
        )
}
