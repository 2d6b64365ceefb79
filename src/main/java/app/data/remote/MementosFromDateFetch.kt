/*
 * Forwards the date unchanged to the controller's memento lookup; no filtering here.
 */
package app.data.remote

import java.util.Date

suspend fun getMementos(
    dataSource: MementoRemoteDataSource,
    date: Date
) = dataSource.firestoreController.getMementos(date)
