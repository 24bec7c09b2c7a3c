// Stands in for Cloud Firestore's QueryDocumentSnapshot (com.google.firebase.firestore): Firestore is not served and
// has no backend here; the stand-ins keep documents in memory for this process.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String path, Map<String, Object> data) {
        super(path, data);
    }
}
