// Stands in for Cloud Firestore's ListenerRegistration (com.google.firebase.firestore): Firestore is not served and
// has no backend here; the stand-ins keep documents in memory for this process.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
