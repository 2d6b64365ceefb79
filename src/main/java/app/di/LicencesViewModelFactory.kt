/*
 * Builds a LicencesViewModel whose two constructor arguments the Koin scope resolves by type; any
 * passed parameters are ignored.
 */
package app.di

import app.about.licence.LicencesViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LicencesViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        LicencesViewModel(
            scope.get(),
            scope.get()
        )
}
