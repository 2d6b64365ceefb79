// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore) in stubs/: that library is
// not served by any registry here. Only the members the app uses are present.
//
// It is a local, read-only document store. The documents come from one JSON file:
//   * its path is the Java system property "blooming.firestore.data"
//     (e.g. mvn ... -Dblooming.firestore.data=/some/where/data.json, or System.setProperty in a test);
//   * when that property is absent or empty, the path is "stubs/firestore-data.json", relative to
//     the working directory (the project directory, where Maven and Robolectric run).
// The file is read again on every query, so edits show up at the next query, as with a server.
//
// File shape: one JSON object whose keys are collection paths (an odd number of segments, e.g.
// "data/en/blooms"); each value is an object from document id to the document's fields:
//   { "data/en/blooms": { "b1": { "id": "b1", "type": "QUOTE",
//                                 "dateToPublish": "2026-12-17T00:00:00+01:00" } } }
// Field values: JSON strings, booleans, null, arrays and objects as such; a number without a
// fraction or exponent is an integer (Long), any other number a Double; a string written as an
// ISO-8601 date-time with seconds and an explicit offset, yyyy-MM-dd'T'HH:mm:ss[.fraction](Z|+hh:mm|-hh:mm),
// is a Timestamp. toObject maps the fields onto the class's Java fields by name (Gson).
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Entry point: the shared instance, its settings and the root collections. */
public class FirebaseFirestore {

    /** System property naming the JSON data file. */
    public static final String DATA_FILE_PROPERTY = "blooming.firestore.data";

    /** Data file used when the property is not set, relative to the working directory. */
    public static final String DEFAULT_DATA_FILE = "stubs/firestore-data.json";

    private static FirebaseFirestore instance;

    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();
    private boolean started;
    /** Last good read of the data file; kept only while persistence is enabled. */
    private Map<String, Map<String, JsonObject>> cache;

    private FirebaseFirestore() {
    }

    @NonNull
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    @NonNull
    public synchronized FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    /** Allowed only before the first collection() call, unless the settings do not change. */
    public synchronized void setFirestoreSettings(@NonNull FirebaseFirestoreSettings settings) {
        if (started && !settings.equals(this.settings)) {
            throw new IllegalStateException("FirebaseFirestore has already been started and its"
                    + " settings can no longer be changed. You can only call setFirestoreSettings()"
                    + " before calling any other methods on a FirebaseFirestore object.");
        }
        this.settings = settings;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        String path = checkPath(collectionPath, true);
        synchronized (this) {
            started = true;
        }
        return new CollectionReference(this, path);
    }

    /**
     * Drops the cached copy of the data. As in Firestore, this fails (FAILED_PRECONDITION) once the
     * instance has been used.
     */
    @NonNull
    public synchronized Task<Void> clearPersistence() {
        if (started) {
            return Tasks.forException(new FirebaseFirestoreException(
                    "Persistence cannot be cleared while the firestore instance is running.",
                    FirebaseFirestoreException.Code.FAILED_PRECONDITION));
        }
        cache = null;
        return Tasks.forResult(null);
    }

    /** Documents of one collection, by id; empty when the collection does not exist. */
    synchronized Map<String, JsonObject> readCollection(String path) throws FirebaseFirestoreException {
        Map<String, Map<String, JsonObject>> data;
        try {
            data = readDataFile();
            if (settings.isPersistenceEnabled()) {
                cache = data;
            }
        } catch (FirebaseFirestoreException e) {
            if (e.getCode() != FirebaseFirestoreException.Code.UNAVAILABLE
                    || !settings.isPersistenceEnabled() || cache == null) {
                throw e;
            }
            data = cache;
        }
        Map<String, JsonObject> documents = data.get(path);
        return documents == null ? Collections.<String, JsonObject>emptyMap() : documents;
    }

    static File dataFile() {
        String path = System.getProperty(DATA_FILE_PROPERTY);
        return new File(path == null || path.isEmpty() ? DEFAULT_DATA_FILE : path);
    }

    private static Map<String, Map<String, JsonObject>> readDataFile() throws FirebaseFirestoreException {
        File file = dataFile();
        JsonElement root;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader);
        } catch (IOException | JsonIOException e) {
            throw new FirebaseFirestoreException("Cannot read the data file " + file.getAbsolutePath(),
                    FirebaseFirestoreException.Code.UNAVAILABLE, e);
        } catch (JsonParseException e) {
            throw dataLoss(file, "it is not valid JSON", e);
        }
        if (!root.isJsonObject()) {
            throw dataLoss(file, "the top level is not an object", null);
        }
        Map<String, Map<String, JsonObject>> data = new HashMap<>();
        for (Map.Entry<String, JsonElement> collection : root.getAsJsonObject().entrySet()) {
            String path;
            try {
                path = checkPath(collection.getKey(), true);
            } catch (IllegalArgumentException e) {
                throw dataLoss(file, e.getMessage(), e);
            }
            if (!collection.getValue().isJsonObject()) {
                throw dataLoss(file, "collection " + path + " is not an object", null);
            }
            Map<String, JsonObject> documents = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> document : collection.getValue().getAsJsonObject().entrySet()) {
                if (!document.getValue().isJsonObject()) {
                    throw dataLoss(file, "document " + path + "/" + document.getKey() + " is not an object", null);
                }
                documents.put(document.getKey(), document.getValue().getAsJsonObject());
            }
            data.put(path, documents);
        }
        return data;
    }

    private static FirebaseFirestoreException dataLoss(File file, String why, Throwable cause) {
        return new FirebaseFirestoreException("Bad data file " + file.getAbsolutePath() + ": " + why,
                FirebaseFirestoreException.Code.DATA_LOSS, cause);
    }

    /** Checks a slash-separated path: no empty segment, odd count for a collection, even for a document. */
    static String checkPath(String path, boolean collection) {
        String[] segments = path.split("/", -1);
        for (String segment : segments) {
            if (segment.isEmpty()) {
                throw new IllegalArgumentException("Invalid path (" + path + "): empty segment");
            }
        }
        if ((segments.length % 2 == 1) != collection) {
            throw new IllegalArgumentException("Invalid " + (collection ? "collection" : "document")
                    + " reference. " + (collection ? "Collection" : "Document") + " references must have an "
                    + (collection ? "odd" : "even") + " number of segments, but " + path + " has "
                    + segments.length);
        }
        return path;
    }
}
