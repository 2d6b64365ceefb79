package app.di

import app.settings.prefs.AppPreferences
import app.data.remote.MementoRemoteDataSource
import app.data.repository.MementoRepository
import app.journal.dao.BloomDao
import app.journal.dao.MementoDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Arguments are positional, so this order must match MementoRepository's constructor: local,
 * remote, preferences, then the bloom DAO.
 */
val MementoRepositoryDefinition: Scope.(ParametersHolder) -> MementoRepository = {
	MementoRepository(
		get(MementoDao::class, null, null),
		get(MementoRemoteDataSource::class, null, null),
		get(AppPreferences::class, null, null),
		get(BloomDao::class, null, null))
}
