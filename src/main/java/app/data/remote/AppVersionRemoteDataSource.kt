/*
 * Holds the FirestoreController that top-level fetch functions reach through its property.
 */
package app.data.remote

import app.remote.firestore.FirestoreController

class AppVersionRemoteDataSource(
    val firestoreController: FirestoreController
) {
}
