package app.di

import app.data.prefs.MementoLocalDataSource
import io.garremex.blooming.data.sources.local.database.BloomingDatabase

/**
 * Each run wraps a's BloomingDatabase result in a new MementoLocalDataSource.
 */
val LocalSourceDefinition: s.b.c.m.a.(s.b.c.j.a) -> MementoLocalDataSource = { MementoLocalDataSource(a(BloomingDatabase::class, null, null)) }
