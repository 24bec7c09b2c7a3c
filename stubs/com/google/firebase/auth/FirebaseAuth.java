// Stands in for Firebase Auth (not served; no Firebase project here): signing in with a custom
// token always fails, so the callers fall back to their "not supported" path.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        return Tasks.forException(new FirebaseException("Firebase sign-in is not available"));
    }

    public void signOut() {
    }
}
