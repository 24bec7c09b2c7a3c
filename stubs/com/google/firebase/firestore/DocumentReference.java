// Stands in for Cloud Firestore's DocumentReference (com.google.firebase.firestore): Firestore is not served and
// has no backend here; the stand-ins keep documents in memory for this process.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    final Store store;
    final String path;

    DocumentReference(Store store, String path) {
        this.store = store;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(path, store.get(path)));
    }

    public Task<Void> update(String field, Object value) {
        store.set(path, java.util.Collections.singletonMap(field, value), true);
        return Tasks.forResult(null);
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(store, path + "/" + name);
    }

    public Task<Void> set(Map<String, Object> data) {
        store.set(path, data, false);
        return Tasks.forResult(null);
    }

    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        store.set(path, data, options != null && options.merge);
        return Tasks.forResult(null);
    }

    /** The listener hears the document as it is now, then after every write to it. */
    public ListenerRegistration addSnapshotListener(MetadataChanges changes, EventListener<DocumentSnapshot> listener) {
        Runnable tell = () -> listener.onEvent(new DocumentSnapshot(path, store.get(path)), null);
        ListenerRegistration registration = store.watch(path, tell);
        tell.run();
        return registration;
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return addSnapshotListener(MetadataChanges.EXCLUDE, listener);
    }
}
