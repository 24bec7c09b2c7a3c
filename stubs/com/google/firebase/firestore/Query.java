// Stands in for Cloud Firestore's Query (com.google.firebase.firestore): Firestore is not served and
// has no backend here; the stand-ins keep documents in memory for this process.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query {

    final Store store;
    final String path;
    private final String orderField;

    Query(Store store, String path, String orderField) {
        this.store = store;
        this.path = path;
        this.orderField = orderField;
    }

    public Query orderBy(String field) {
        return new Query(store, path, field);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    /** The listener hears the current documents once, each as added. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        listener.onEvent(snapshot(), null);
        return () -> { };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private QuerySnapshot snapshot() {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        for (String child : store.children(path)) {
            docs.add(new QueryDocumentSnapshot(child, store.get(child)));
        }
        if (orderField != null) {
            Collections.sort(docs, (a, b) -> {
                Object x = a.getData().get(orderField);
                Object y = b.getData().get(orderField);
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                return x instanceof Comparable ? ((Comparable) x).compareTo(y) : 0;
            });
        }
        return new QuerySnapshot(docs);
    }
}
