/*
 * Returns Result.Failure without calling the controller when ids is empty; otherwise delegates the
 * lookup.
 */
package app.data.remote

import app.data.result.Result

suspend fun getBloomsByList(
    dataSource: MementoRemoteDataSource,
    ids: List<String>
) = if (ids.isEmpty()) {
        Result.Failure()
    } else {
        dataSource.firestoreController.getBloomsByList(ids)
    }
