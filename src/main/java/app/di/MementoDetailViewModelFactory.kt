package app.di

import app.memento.detail.MementoDetailViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds MementoDetailViewModel; repository and bloomRepository are separate dependencies, each
 * resolved by its own type.
 */
object MementoDetailViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any =
        MementoDetailViewModel(
            p1.get(),
            p1.get(),
            p1.get(),
            p1.get()
        )

}
