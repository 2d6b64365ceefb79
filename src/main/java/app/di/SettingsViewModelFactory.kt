/*
 * Koin definition that builds a new SettingsViewModel, its one constructor argument resolved by
 * type from the same scope.
 */
package app.di

import app.settings.SettingsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SettingsViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        SettingsViewModel(scope.get())
}
