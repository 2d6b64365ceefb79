package app.di

import android.content.Context
import c.a.a.analytics.AnalyticsLogger

/**
 * AnalyticsLogger receives a's Context result; every run constructs a new logger.
 */
val PreferencesDefinition: s.b.c.m.a.(s.b.c.j.a) -> AnalyticsLogger = { AnalyticsLogger(a(Context::class, null, null)) }
