// Stands in for Google Sign-In's GoogleSignInClient. The sign-in intent names Play services' sign-in
// screen, which is not on this device; signing out always succeeds.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_ACTION).setPackage("com.google.android.gms");
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }

    public GoogleSignInOptions getOptions() {
        return options;
    }
}
