package app.di

import app.about.licence.LicencesViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds LicencesViewModel with the Application and the Gson defined in the scope.
 */
object LicencesViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any =
        LicencesViewModel(
            p1.get(),
            p1.get()
        )
}
