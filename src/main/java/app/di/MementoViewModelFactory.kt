/*
 * Builds a MementoViewModel from three dependencies resolved by type from the Koin scope; the
 * parameters holder is not read.
 */
package app.di

import app.bloom.live.MementoViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MementoViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        MementoViewModel(
            scope.get(),
            scope.get(),
            scope.get()
        )
}
