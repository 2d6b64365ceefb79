package app.di

import android.app.Application
import app.settings.prefs.AppPreferences
import app.data.repository.JournalRepository
import app.journal.coroutines.JournalGridSpec
import app.journal.insertion.JournalInsertionViewModel

/**
 * Positional order Application, JournalRepository, JournalGridSpec, AppPreferences must match
 * JournalInsertionViewModel's constructor.
 */
val ViewModelDefinition: s.b.c.m.a.(s.b.c.j.a) -> JournalInsertionViewModel =
	{
		JournalInsertionViewModel(
			a(Application::class, null, null),
			a(JournalRepository::class, null, null),
			a(JournalGridSpec::class, null, null),
			a(AppPreferences::class, null, null))
	}
