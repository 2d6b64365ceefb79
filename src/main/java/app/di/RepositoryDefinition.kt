package app.di

import app.settings.prefs.AppPreferences
import app.settings.prefs.BloomRepository
import app.data.prefs.MementoLocalDataSource
import app.data.remote.MementoRemoteDataSource
import app.data.repository.MementoRepository

/**
 * Arguments are positional, so this order must match MementoRepository's constructor: local,
 * remote, preferences, then BloomRepository.
 */
val RepositoryDefinition: s.b.c.m.a.(s.b.c.j.a) -> MementoRepository = {
	MementoRepository(
		a(MementoLocalDataSource::class, null, null),
		a(MementoRemoteDataSource::class, null, null),
		a(AppPreferences::class, null, null),
		a(BloomRepository::class, null, null))
}
