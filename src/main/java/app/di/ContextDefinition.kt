package app.di

import android.content.Context
import app.settings.prefs.AppPreferences

/**
 * AppPreferences is built from a's Context result, one instance per run.
 */
val ContextDefinition: s.b.c.m.a.(s.b.c.j.a) -> AppPreferences = { AppPreferences(a(Context::class, null, null)) }
