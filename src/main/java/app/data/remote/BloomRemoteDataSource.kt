/*
 * Holds the FirestoreController that bloom fetch functions use through its property.
 */
package app.data.remote

import app.remote.firestore.FirestoreController

class BloomRemoteDataSource(
    val firestoreController: FirestoreController
) {
}
