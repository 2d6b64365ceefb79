/*
 * Builds a JournalGridSpec on the AppPreferences resolved from the Koin scope, with no qualifier
 * or parameters.
 */
package app.di

import app.settings.prefs.AppPreferences
import app.journal.coroutines.JournalGridSpec
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val JournalGridSpecDefinition: Scope.(ParametersHolder) -> JournalGridSpec = { JournalGridSpec(get(AppPreferences::class, null, null)) }
