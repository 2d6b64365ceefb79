package app.di

import app.journal.dao.MementoDao
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The memento DAO of the BloomingDatabase that the scope resolves.
 */
val MementoDaoDefinition: Scope.(ParametersHolder) -> MementoDao = { get<BloomingDatabase>(BloomingDatabase::class, null, null).mementoDao() }
