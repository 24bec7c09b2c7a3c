// Stands in for Cloud Firestore's WriteBatch (com.google.firebase.firestore): Firestore is not served and
// has no backend here; the stand-ins keep documents in memory for this process. The updates are written
// together on commit.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class WriteBatch {

    private final List<Runnable> writes = new ArrayList<>();

    public WriteBatch update(DocumentReference document, String field, Object value) {
        writes.add(() -> document.update(field, value));
        return this;
    }

    public Task<Void> commit() {
        for (Runnable write : writes) write.run();
        writes.clear();
        return Tasks.forResult(null);
    }
}
