// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore) in stubs/: that library is
// not served by any registry here. Only the members the app uses are present.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Filters over one collection. Values given as java.util.Date compare as Timestamps, and numbers
 * compare by value whatever their type (2010000 equals 2010000L and 2010000.0). A filter never
 * matches a document that lacks the field, and a range filter matches only values of the same
 * kind (number, Timestamp, string, boolean). Results are ordered by document id, or first by the
 * range-filtered field when there is one. get() completes before it returns.
 */
public class Query {

    private enum Op { EQUAL, IN, LESS_OR_EQUAL }

    private static final class Filter {
        final String field;
        final Op op;
        final Object value;

        Filter(String field, Op op, Object value) {
            this.field = field;
            this.op = op;
            this.value = value;
        }

        boolean matches(Map<String, Object> data) {
            if (!LocalValues.has(data, field)) {
                return false;
            }
            Object actual = LocalValues.lookup(data, field);
            switch (op) {
                case EQUAL:
                    return LocalValues.same(actual, value);
                case IN:
                    for (Object candidate : (List<?>) value) {
                        if (LocalValues.same(actual, candidate)) {
                            return true;
                        }
                    }
                    return false;
                default:
                    Integer order = LocalValues.compare(actual, value);
                    return order != null && order <= 0;
            }
        }
    }

    /** Most values a whereIn filter takes. */
    private static final int MAX_IN_VALUES = 30;

    final FirebaseFirestore firestore;
    final String path;
    private final List<Filter> filters;

    Query(FirebaseFirestore firestore, String path) {
        this(firestore, path, Collections.<Filter>emptyList());
    }

    private Query(FirebaseFirestore firestore, String path, List<Filter> filters) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
    }

    private Query with(Filter filter) {
        List<Filter> all = new ArrayList<>(filters);
        all.add(filter);
        return new Query(firestore, path, all);
    }

    @NonNull
    public Query whereEqualTo(@NonNull String field, @Nullable Object value) {
        return with(new Filter(field, Op.EQUAL, LocalValues.normalize(value)));
    }

    @NonNull
    public Query whereIn(@NonNull String field, @NonNull List<? extends Object> values) {
        if (values.isEmpty()) {
            throw new IllegalArgumentException("Invalid Query. A non-empty array is required for 'in' filters.");
        }
        if (values.size() > MAX_IN_VALUES) {
            throw new IllegalArgumentException("Invalid Query. 'in' filters support a maximum of "
                    + MAX_IN_VALUES + " elements in the value array.");
        }
        return with(new Filter(field, Op.IN, LocalValues.normalize(values)));
    }

    @NonNull
    public Query whereLessThanOrEqualTo(@NonNull String field, @NonNull Object value) {
        if (value == null) {
            throw new IllegalArgumentException("Invalid Query. Null only supports comparisons via whereEqualTo().");
        }
        return with(new Filter(field, Op.LESS_OR_EQUAL, LocalValues.normalize(value)));
    }

    /** Runs the query on the data file; a read or data error gives a failed Task. */
    @NonNull
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> results = new ArrayList<>();
        try {
            for (Map.Entry<String, JsonObject> entry : firestore.readCollection(path).entrySet()) {
                DocumentSnapshot document = new DocumentSnapshot(entry.getKey(), entry.getValue());
                boolean matches = true;
                for (Filter filter : filters) {
                    matches &= filter.matches(document.data);
                }
                if (matches) {
                    results.add(document);
                }
            }
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        } catch (IllegalArgumentException e) {
            return Tasks.forException(new FirebaseFirestoreException(
                    "Bad document in " + path + ": " + e.getMessage(), FirebaseFirestoreException.Code.DATA_LOSS, e));
        }
        String orderField = null;
        for (Filter filter : filters) {
            if (filter.op == Op.LESS_OR_EQUAL) {
                orderField = filter.field;
                break;
            }
        }
        final String sortField = orderField;
        Collections.sort(results, (a, b) -> {
            if (sortField != null) {
                Integer order = LocalValues.compare(
                        LocalValues.lookup(a.data, sortField), LocalValues.lookup(b.data, sortField));
                if (order != null && order != 0) {
                    return order;
                }
            }
            return a.getId().compareTo(b.getId());
        });
        return Tasks.forResult(new QuerySnapshot(results));
    }
}
