/*
 * Builds a PremiumViewModel from the scope's Application, looked up by class with no qualifier or
 * parameters.
 */
package app.di

import android.app.Application
import app.premium.list.PremiumViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val PremiumViewModelDefinition: Scope.(ParametersHolder) -> PremiumViewModel = { PremiumViewModel(get(Application::class, null, null)) }
