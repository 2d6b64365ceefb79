// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore) in stubs/: that library is
// not served by any registry here. Only the members the app uses are present.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

/** A document's place in the store; used here only to reach its sub-collections. */
public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(firestore, FirebaseFirestore.checkPath(path + "/" + collectionPath, true));
    }
}
