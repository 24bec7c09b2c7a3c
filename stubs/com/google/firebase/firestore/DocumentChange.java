// Stands in for Cloud Firestore's DocumentChange (com.google.firebase.firestore): Firestore is not served and
// has no backend here; the stand-ins keep documents in memory for this process.
package com.google.firebase.firestore;

public class DocumentChange {

    public enum Type { ADDED, MODIFIED, REMOVED }

    private final Type type;
    private final QueryDocumentSnapshot document;

    DocumentChange(Type type, QueryDocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    public Type getType() {
        return type;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }
}
