/*
 * Builds a HomeViewModel from three dependencies that the Koin scope resolves by the types of its
 * constructor parameters.
 */
package app.di

import app.home.callbacks.HomeViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HomeViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        HomeViewModel(
            scope.get(),
            scope.get(),
            scope.get()
        )
}
