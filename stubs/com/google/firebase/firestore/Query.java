// Stands in for Cloud Firestore's Query (com.google.firebase.firestore): Firestore is not served and
// has no backend here; the stand-ins keep documents in memory for this process.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final Store store;
    final String path;
    private final String orderField;
    private final Direction direction;
    private final String whereField;
    private final Object whereValue;
    private final boolean whereNot;
    private final long limit;

    Query(Store store, String path, String orderField) {
        this(store, path, orderField, Direction.ASCENDING, null, null, false, 0);
    }

    private Query(Store store, String path, String orderField, Direction direction, String whereField, Object whereValue,
                  boolean whereNot, long limit) {
        this.store = store;
        this.path = path;
        this.orderField = orderField;
        this.direction = direction;
        this.whereField = whereField;
        this.whereValue = whereValue;
        this.whereNot = whereNot;
        this.limit = limit;
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        // Replaces any earlier ordering; Firestore would add this as another sort key.
        return new Query(store, path, field, direction, whereField, whereValue, whereNot, limit);
    }

    public Query whereEqualTo(String field, Object value) {
        // Replaces any earlier filter; Firestore combines filters with AND.
        return new Query(store, path, orderField, direction, field, value, false, limit);
    }

    public Query whereNotEqualTo(String field, Object value) {
        // Documents lacking the field match here; Firestore leaves them out.
        return new Query(store, path, orderField, direction, field, value, true, limit);
    }

    public Query limit(long limit) {
        // Zero or less means no limit here; Firestore throws IllegalArgumentException.
        return new Query(store, path, orderField, direction, whereField, whereValue, whereNot, limit);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(snapshot(null));
    }

    /** The listener hears the current documents, each as added, then every later write: the documents added since as added. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Set<String> heard = new HashSet<>();
        Runnable tell = () -> {
            QuerySnapshot snapshot = snapshot(heard);
            for (DocumentSnapshot d : snapshot.getDocuments()) heard.add(d.getId());
            listener.onEvent(snapshot, null);
        };
        ListenerRegistration registration = store.watch(path, tell);
        tell.run();
        return registration;
    }

    public ListenerRegistration addSnapshotListener(MetadataChanges changes, EventListener<QuerySnapshot> listener) {
        return addSnapshotListener(listener);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private QuerySnapshot snapshot(Set<String> heard) {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        for (String child : store.children(path)) {
            QueryDocumentSnapshot doc = new QueryDocumentSnapshot(child, store.get(child));
            if (whereField == null || Objects.equals(doc.getData().get(whereField), whereValue) != whereNot) docs.add(doc);
        }
        if (orderField != null) {
            Collections.sort(docs, (a, b) -> {
                Object x = a.getData().get(orderField);
                Object y = b.getData().get(orderField);
                // Documents lacking the order field sort first here; Firestore excludes them.
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                return x instanceof Comparable ? ((Comparable) x).compareTo(y) : 0;
            });
            if (direction == Direction.DESCENDING) Collections.reverse(docs);
        }
        if (limit > 0 && docs.size() > limit) docs = new ArrayList<>(docs.subList(0, (int) limit));
        List<QueryDocumentSnapshot> added = new ArrayList<>();
        for (QueryDocumentSnapshot d : docs) {
            if (heard == null || !heard.contains(d.getId())) added.add(d);
        }
        return new QuerySnapshot(docs, added);
    }
}
