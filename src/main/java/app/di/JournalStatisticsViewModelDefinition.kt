/*
 * Builds a JournalStatisticsViewModel from the Application and JournalRepository resolved from the
 * Koin scope by class, with no qualifier or injection parameters.
 */
package app.di

import android.app.Application
import app.data.repository.JournalRepository
import app.journal.statistics.JournalStatisticsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val JournalStatisticsViewModelDefinition: Scope.(ParametersHolder) -> JournalStatisticsViewModel =
	{ JournalStatisticsViewModel(get(Application::class, null, null), get(JournalRepository::class, null, null)) }
