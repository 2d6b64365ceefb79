package app.di

import app.data.remote.MementoRemoteDataSource
import app.remote.firestore.FirestoreController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * MementoRemoteDataSource gets only the scope's FirestoreController; each run builds another.
 */
val MementoRemoteDataSourceDefinition: Scope.(ParametersHolder) -> MementoRemoteDataSource = {
	MementoRemoteDataSource(
		get(FirestoreController::class, null, null)) }
