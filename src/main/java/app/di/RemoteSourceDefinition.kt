package app.di

import app.data.remote.MementoRemoteDataSource
import app.remote.firestore.FirestoreController

/**
 * MementoRemoteDataSource gets only a's FirestoreController result; each run builds another.
 */
val RemoteSourceDefinition: s.b.c.m.a.(s.b.c.j.a) -> MementoRemoteDataSource = {
	MementoRemoteDataSource(
		a(FirestoreController::class, null, null)) }
