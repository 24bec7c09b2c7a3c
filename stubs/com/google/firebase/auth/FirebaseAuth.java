// Stands in for Firebase Auth (not served; no Firebase project here): a custom token, which the app's own
// server hands to a signed-in user (its chat token), signs in to the in-memory Firestore; an empty one fails.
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

    private FirebaseUser currentUser;

    public Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || token.isEmpty()) {
            return Tasks.forException(new FirebaseException("Firebase sign-in needs a custom token"));
        }
        currentUser = new FirebaseUser(token);
        return Tasks.forResult(new AuthResult() {
        });
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
