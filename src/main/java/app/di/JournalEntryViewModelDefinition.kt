/*
 * Builds a JournalEntryViewModel from the scope's Application and JournalRepository, each looked
 * up by class with no qualifier and no parameters.
 */
package app.di

import android.app.Application
import app.data.repository.JournalRepository
import app.journal.detail.JournalEntryViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val JournalEntryViewModelDefinition: Scope.(ParametersHolder) -> JournalEntryViewModel =
	{ JournalEntryViewModel(get(Application::class, null, null), get(JournalRepository::class, null, null)) }
