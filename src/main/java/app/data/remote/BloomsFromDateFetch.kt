/*
 * Passes the date unchanged to the controller's bloom query by date.
 */
package app.data.remote

import java.util.Date

suspend fun getBloomsFromDate(
    dataSource: BloomRemoteDataSource,
    date: Date
) = dataSource.firestoreController.getBloomsFromDate(date)
