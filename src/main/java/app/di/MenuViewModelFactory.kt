package app.di

import app.menu.ui.MenuViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds MenuViewModel from the scope's Application; parameters passed in are ignored.
 */
object MenuViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        MenuViewModel(scope.get())
}
