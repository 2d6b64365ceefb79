package app.di

import android.content.Context
import app.settings.prefs.AppPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * AppPreferences is built from the scope's Context, one instance per run.
 */
val AppPreferencesDefinition: Scope.(ParametersHolder) -> AppPreferences = { AppPreferences(get(Context::class, null, null)) }
