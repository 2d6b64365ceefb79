package app.di

import app.storage.clear.WorkScheduler
import androidx.work.WorkManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each run creates a new WorkScheduler from the scope's WorkManager.
 */
val WorkSchedulerDefinition: Scope.(ParametersHolder) -> WorkScheduler = { WorkScheduler(get(WorkManager::class, null, null)) }
