package app.di

import app.about.credit.CreditsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds CreditsViewModel with the Application and the Gson defined in the scope.
 */
object CreditsViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any =
        CreditsViewModel(
            p1.get(),
            p1.get()
        )
}
