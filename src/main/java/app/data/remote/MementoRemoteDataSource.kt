/*
 * Holds the FirestoreController that memento fetch functions reach through its property.
 */
package app.data.remote

import app.remote.firestore.FirestoreController

class MementoRemoteDataSource(
    val firestoreController: FirestoreController
) {
}
