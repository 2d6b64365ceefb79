// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore) in stubs/: that library is
// not served by any registry here. Only the members the app uses are present.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

/**
 * Settings of {@link FirebaseFirestore}. Persistence on (the default) keeps the last good read of
 * the data file in memory and serves it when the file can no longer be read; off, every query
 * reads the file and fails when it cannot.
 */
public final class FirebaseFirestoreSettings {

    public static final class Builder {
        private boolean persistenceEnabled = true;

        public Builder() {
        }

        @NonNull
        public Builder setPersistenceEnabled(boolean value) {
            persistenceEnabled = value;
            return this;
        }

        @NonNull
        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(persistenceEnabled);
        }
    }

    private final boolean persistenceEnabled;

    private FirebaseFirestoreSettings(boolean persistenceEnabled) {
        this.persistenceEnabled = persistenceEnabled;
    }

    public boolean isPersistenceEnabled() {
        return persistenceEnabled;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FirebaseFirestoreSettings
                && ((FirebaseFirestoreSettings) o).persistenceEnabled == persistenceEnabled;
    }

    @Override
    public int hashCode() {
        return persistenceEnabled ? 1 : 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "FirebaseFirestoreSettings{persistenceEnabled=" + persistenceEnabled + "}";
    }
}
