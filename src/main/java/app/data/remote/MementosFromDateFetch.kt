package app.data.remote

import app.data.sources.remote.firestore.MementosFromDateFetch
import java.util.Date

/**
 * Runs the date-based memento fetch through the shared controller and returns its result.
 */
suspend fun getMementos(
    dataSource: MementoRemoteDataSource,
    date: Date
) = dataSource.firestoreController.getResult(
    MementosFromDateFetch(
        dataSource.firestoreController, date, null))
