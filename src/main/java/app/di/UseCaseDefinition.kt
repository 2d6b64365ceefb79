package app.di

import app.settings.prefs.AppPreferences
import app.journal.coroutines.JournalGridSpec

/**
 * JournalGridSpec depends only on AppPreferences; each run creates a new one.
 */
val UseCaseDefinition: s.b.c.m.a.(s.b.c.j.a) -> JournalGridSpec = { JournalGridSpec(a(AppPreferences::class, null, null)) }
