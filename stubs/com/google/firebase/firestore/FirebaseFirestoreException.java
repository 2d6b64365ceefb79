// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore) in stubs/: that library is
// not served by any registry here. Only the members the app uses are present.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.FirebaseException;

/** Error of a Firestore operation, carried by a failed Task; the app catches it around await(). */
public class FirebaseFirestoreException extends FirebaseException {

    /** The error codes this stand-in reports. */
    public enum Code {
        /** A query argument is not allowed (e.g. an empty whereIn list). */
        INVALID_ARGUMENT,
        /** The operation is not allowed in the current state (clearPersistence while running). */
        FAILED_PRECONDITION,
        /** The data file could not be read and nothing is cached. */
        UNAVAILABLE,
        /** The data file is not in the expected JSON shape. */
        DATA_LOSS
    }

    private final Code code;

    public FirebaseFirestoreException(@NonNull String detailMessage, @NonNull Code code) {
        this(detailMessage, code, null);
    }

    public FirebaseFirestoreException(@NonNull String detailMessage, @NonNull Code code,
                                      @Nullable Throwable cause) {
        super(detailMessage, cause);
        this.code = code;
    }

    @NonNull
    public Code getCode() {
        return code;
    }
}
