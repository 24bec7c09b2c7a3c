// Stands in for Cloud Firestore's QuerySnapshot (com.google.firebase.firestore): Firestore is not served and
// has no backend here; the stand-ins keep documents in memory for this process.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class QuerySnapshot {

    private final List<QueryDocumentSnapshot> documents;
    private final List<QueryDocumentSnapshot> added;

    QuerySnapshot(List<QueryDocumentSnapshot> documents, List<QueryDocumentSnapshot> added) {
        this.documents = documents;
        this.added = added;
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documents);
    }

    public SnapshotMetadata getMetadata() {
        return SnapshotMetadata.SERVER;
    }

    /** The documents that are new since the listener's last snapshot (all of a first one) count as added. */
    public List<DocumentChange> getDocumentChanges() {
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot document : added) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
        }
        return changes;
    }
}
