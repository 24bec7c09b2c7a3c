// Stands in for Google Sign-In's GoogleSignIn. Without Play services no account can be signed in on
// this device: the result of a sign-in screen is a failed task, unless a test played the user
// picking an account on that screen (signInOnScreen); that account is then handed over once.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    // the account the user picked on the sign-in screen (set by a test)
    private static GoogleSignInAccount picked;

    private GoogleSignIn() {
    }

    /** The user picks this account on Google's sign-in screen; the screen's next result hands it to the app. */
    public static synchronized void signInOnScreen(GoogleSignInAccount account) {
        picked = account;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = picked;
        picked = null;
        if (account != null) return Tasks.forResult(account);
        return Tasks.forException(new ApiException(ApiException.API_NOT_CONNECTED,
                "Google Play services are not available"));
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }
}
