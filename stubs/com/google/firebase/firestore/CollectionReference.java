// Stands in for Cloud Firestore's CollectionReference (com.google.firebase.firestore): Firestore is not served and
// has no backend here; the stand-ins keep documents in memory for this process.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference(Store store, String path) {
        super(store, path, null);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(store, path + "/" + id);
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        DocumentReference reference = document(UUID.randomUUID().toString().replace("-", ""));
        store.set(reference.path, data, false);
        return Tasks.forResult(reference);
    }
}
