/*
 * Builds a JournalInsertionViewModel from four lookups by class: Application, JournalRepository,
 * JournalGridSpec and AppPreferences. The grid spec is itself resolved, so the scope must hold a
 * definition for it or the build fails.
 */
package app.di

import android.app.Application
import app.settings.prefs.AppPreferences
import app.data.repository.JournalRepository
import app.journal.coroutines.JournalGridSpec
import app.journal.insertion.JournalInsertionViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val JournalInsertionViewModelDefinition: Scope.(ParametersHolder) -> JournalInsertionViewModel =
	{
		JournalInsertionViewModel(
			get(Application::class, null, null),
			get(JournalRepository::class, null, null),
			get(JournalGridSpec::class, null, null),
			get(AppPreferences::class, null, null))
	}
