package app.di

import android.app.Application
import app.settings.prefs.AppPreferences
import app.data.repository.JournalRepository
import app.journal.export.JournalExportViewModel

/**
 * Order Application, JournalRepository, AppPreferences must match JournalExportViewModel's
 * positional constructor parameters.
 */
val WorkerDefinition: s.b.c.m.a.(s.b.c.j.a) -> JournalExportViewModel =
	{
		JournalExportViewModel(
			a(Application::class, null, null),
			a(JournalRepository::class, null, null),
			a(AppPreferences::class, null, null))
	}
