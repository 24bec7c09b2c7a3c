// Stands in for Cloud Firestore's FirebaseFirestore (com.google.firebase.firestore): Firestore is not served and
// has no backend here; the stand-ins keep documents in memory for this process.
package com.google.firebase.firestore;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    final Store store = new Store();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public WriteBatch batch() {
        return new WriteBatch();
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(store, path);
    }
}
