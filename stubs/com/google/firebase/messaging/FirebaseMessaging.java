// Stands in for Firebase Cloud Messaging's FirebaseMessaging: no Firebase project here, so there is
// no push token to fetch or delete.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forException(new FirebaseException("Firebase messaging is not available"));
    }

    public Task<Void> deleteToken() {
        return Tasks.forResult(null);
    }
}
