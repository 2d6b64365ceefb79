/*
 * Hands app version history retrieval straight to the data source's controller.
 */
package app.data.remote

suspend fun getAppHistoryVersions(
    dataSource: AppVersionRemoteDataSource)
= dataSource.firestoreController.getAppHistoryVersion()
