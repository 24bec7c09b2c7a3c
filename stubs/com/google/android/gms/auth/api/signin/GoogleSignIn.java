// Stands in for Google Sign-In's GoogleSignIn. Without Play services no account can be signed in:
// the result of a sign-in screen is a failed task.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return Tasks.forException(new ApiException(ApiException.API_NOT_CONNECTED,
                "Google Play services are not available"));
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }
}
