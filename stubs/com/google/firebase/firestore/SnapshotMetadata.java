// Stands in for Cloud Firestore's SnapshotMetadata (com.google.firebase.firestore): Firestore is not served and
// has no backend here; the stand-ins keep documents in memory for this process.
package com.google.firebase.firestore;

public class SnapshotMetadata {

    static final SnapshotMetadata SERVER = new SnapshotMetadata();

    public boolean hasPendingWrites() {
        return false;
    }

    public boolean isFromCache() {
        return false;
    }
}
