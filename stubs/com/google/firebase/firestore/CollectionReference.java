// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore) in stubs/: that library is
// not served by any registry here. Only the members the app uses are present.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

/** A collection: a query without filters over all its documents, and the way to its documents. */
public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    /** documentPath is relative to this collection and may go deeper ("doc/sub/doc2"). */
    @NonNull
    public DocumentReference document(@NonNull String documentPath) {
        return new DocumentReference(firestore, FirebaseFirestore.checkPath(path + "/" + documentPath, false));
    }
}
