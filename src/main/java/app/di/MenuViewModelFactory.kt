package app.di

import app.menu.ui.MenuViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds MenuViewModel from the scope's Application; parameters passed in p2 are ignored.
 */
object MenuViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any =
        MenuViewModel(p1.get())
}
