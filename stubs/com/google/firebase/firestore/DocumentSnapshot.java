// Stands in for Cloud Firestore's DocumentSnapshot (com.google.firebase.firestore): Firestore is not served and
// has no backend here; the stand-ins keep documents in memory for this process.
package com.google.firebase.firestore;

import com.google.gson.Gson;

import java.util.Map;

public class DocumentSnapshot {

    private static final Gson GSON = new Gson();

    private final String path;
    private final Map<String, Object> data;

    DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public DocumentReference getReference() {
        return new DocumentReference(FirebaseFirestore.getInstance().store, path);
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public SnapshotMetadata getMetadata() {
        return SnapshotMetadata.SERVER;
    }

    public <T> T toObject(Class<T> type) {
        return data == null ? null : GSON.fromJson(GSON.toJsonTree(data), type);
    }
}
