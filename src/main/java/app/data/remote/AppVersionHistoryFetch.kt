package app.data.remote

import app.remote.firestore.AppHistoryVersionsFetch

/**
 * Runs the version-history fetch through the controller and returns its result.
 */
suspend fun getAppHistoryVersions(
    dataSource: AppVersionRemoteDataSource)
= dataSource.firestoreController.getResult(
        AppHistoryVersionsFetch(
            dataSource.firestoreController, null))
