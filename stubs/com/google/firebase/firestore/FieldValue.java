// Stands in for Cloud Firestore's FieldValue (serverTimestamp is stored as the time of the write) (com.google.firebase.firestore): Firestore is not served and
// has no backend here; the stand-ins keep documents in memory for this process.
package com.google.firebase.firestore;

public class FieldValue {

    static final FieldValue SERVER_TIMESTAMP = new FieldValue(null);

    // the amount a numeric field grows by, for increment()
    final Long increment;

    private FieldValue(Long increment) {
        this.increment = increment;
    }

    public static FieldValue increment(long by) {
        return new FieldValue(by);
    }

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
