/*
 * Builds a MementoDetailViewModel from four dependencies, each resolved from the Koin scope by the
 * type of the constructor parameter it fills.
 */
package app.di

import app.memento.detail.MementoDetailViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MementoDetailViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        MementoDetailViewModel(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )

}
