// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore) in stubs/: that library is
// not served by any registry here. Only the members the app uses are present.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.Timestamp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.Date;
import java.util.Map;

/** One document of a query result: its id, typed field getters and mapping onto a class. */
public class DocumentSnapshot {

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Timestamp.class, (JsonDeserializer<Timestamp>) (json, type, context) ->
                    LocalValues.timestampOf(json))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) ->
                    LocalValues.timestampOf(json).toDate())
            .create();

    private final String id;
    private final JsonObject json;
    final Map<String, Object> data;

    DocumentSnapshot(String id, JsonObject json) {
        this.id = id;
        this.json = json;
        this.data = LocalValues.fromJson(json);
    }

    @NonNull
    public String getId() {
        return id;
    }

    /**
     * A new valueType object (made with its no-argument constructor) whose Java fields take the
     * document's fields of the same name; fields the document lacks keep their defaults. Date and
     * Timestamp fields read the ISO-8601 form of the data file.
     */
    @Nullable
    public <T> T toObject(@NonNull Class<T> valueType) {
        try {
            valueType.getDeclaredConstructor();
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Could not deserialize object. Class " + valueType.getName()
                    + " does not define a no-argument constructor.");
        }
        try {
            return GSON.fromJson(json, valueType);
        } catch (JsonParseException | IllegalArgumentException e) {
            throw new RuntimeException("Could not deserialize document " + id + " to "
                    + valueType.getName() + ": " + e.getMessage(), e);
        }
    }

    @Nullable
    public Boolean getBoolean(@NonNull String field) {
        return typed(field, Boolean.class);
    }

    @Nullable
    public Long getLong(@NonNull String field) {
        Number number = typed(field, Number.class);
        return number == null ? null : number.longValue();
    }

    @Nullable
    public String getString(@NonNull String field) {
        return typed(field, String.class);
    }

    @Nullable
    public Timestamp getTimestamp(@NonNull String field) {
        return typed(field, Timestamp.class);
    }

    @Nullable
    public Date getDate(@NonNull String field) {
        Timestamp timestamp = getTimestamp(field);
        return timestamp == null ? null : timestamp.toDate();
    }

    /** The field's value (null when absent or null), or a RuntimeException when it has another type. */
    private <T> T typed(String field, Class<T> type) {
        Object value = LocalValues.lookup(data, field);
        if (value != null && !type.isInstance(value)) {
            throw new RuntimeException("Field '" + field + "' is not a " + type.getName());
        }
        return type.cast(value);
    }
}
