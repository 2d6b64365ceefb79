package app.data.remote

import app.data.result.Result
import app.remote.firestore.BloomsByListFetch

/**
 * An empty id list fails at once, with no remote call.
 */
suspend fun getBloomsByList(
    dataSource: MementoRemoteDataSource,
    ids: List<String>
) = if (ids.isEmpty()) {
        Result.Failure()
    } else {
        dataSource.firestoreController.getResult(
            BloomsByListFetch(
                dataSource.firestoreController, ids, null))
    }
