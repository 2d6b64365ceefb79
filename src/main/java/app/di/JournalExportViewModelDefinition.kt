/*
 * Builds a JournalExportViewModel from the Application, JournalRepository and AppPreferences found
 * in the Koin scope by class, without qualifiers or injection parameters.
 */
package app.di

import android.app.Application
import app.settings.prefs.AppPreferences
import app.data.repository.JournalRepository
import app.journal.export.JournalExportViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val JournalExportViewModelDefinition: Scope.(ParametersHolder) -> JournalExportViewModel =
	{
		JournalExportViewModel(
			get(Application::class, null, null),
			get(JournalRepository::class, null, null),
			get(AppPreferences::class, null, null))
	}
