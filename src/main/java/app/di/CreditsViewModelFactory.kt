/*
 * Builds a CreditsViewModel; its two constructor arguments come from the Koin scope by type, and
 * the parameters are ignored.
 */
package app.di

import app.about.credit.CreditsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CreditsViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        CreditsViewModel(
            scope.get(),
            scope.get()
        )
}
