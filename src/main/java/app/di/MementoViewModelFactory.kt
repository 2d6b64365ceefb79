package app.di

import app.bloom.live.MementoViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds MementoViewModel; each argument needs a definition of its type in the scope.
 */
object MementoViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any =
        MementoViewModel(
            p1.get(),
            p1.get(),
            p1.get()
        )
}
