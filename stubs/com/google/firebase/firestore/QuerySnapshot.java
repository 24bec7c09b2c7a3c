// Stands in for Cloud Firestore's QuerySnapshot (com.google.firebase.firestore): Firestore is not served and
// has no backend here; the stand-ins keep documents in memory for this process.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class QuerySnapshot {

    private final List<QueryDocumentSnapshot> documents;

    QuerySnapshot(List<QueryDocumentSnapshot> documents) {
        this.documents = documents;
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

    /** Every document of a first snapshot counts as added. */
    public List<DocumentChange> getDocumentChanges() {
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot document : documents) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
        }
        return changes;
    }
}
