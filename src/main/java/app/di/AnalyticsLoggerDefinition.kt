package app.di

import android.content.Context
import c.a.a.analytics.AnalyticsLogger
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * AnalyticsLogger receives the scope's Context; every run constructs a new logger.
 */
val AnalyticsLoggerDefinition: Scope.(ParametersHolder) -> AnalyticsLogger = { AnalyticsLogger(get(Context::class, null, null)) }
