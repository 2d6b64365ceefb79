/*
 * Creates a new UrlOpener with no dependencies on each run.
 */
package app.di

import app.settings2.UrlOpener
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val UrlOpenerDefinition: Scope.(ParametersHolder) -> UrlOpener = { UrlOpener() }
