// Stands in for the Facebook SDK's LoginManager. No Facebook app is on this device: the login dialog
// opens only for an account that a test signed in with (signInOnDialog, the user's part on Facebook's
// page); otherwise a login ends in the registered callback's onError. As in the SDK, the dialog
// answers as an activity result, which the app hands to its CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    /** The SDK's request code of its login dialog. */
    public static final int REQUEST_CODE = 64206;

    private static LoginManager instance;
    // the account the user signed in with on the Facebook dialog (set by a test), handed over once
    private static AccessToken signedIn;

    private FacebookCallback<LoginResult> callback;
    private LoginResult current;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The user signs in on the Facebook dialog as the profile of this token; the next login hands it to the app. */
    public static synchronized void signInOnDialog(AccessToken token) {
        signedIn = token;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        if (callbackManager instanceof CallbackManager.Impl) {
            ((CallbackManager.Impl) callbackManager).register((requestCode, resultCode, data) -> {
                if (requestCode != REQUEST_CODE) return false;
                AccessToken token;
                synchronized (LoginManager.class) {
                    token = signedIn;
                    signedIn = null;
                }
                if (resultCode != Activity.RESULT_OK || token == null) {
                    callback.onCancel();
                } else {
                    current = new LoginResult(token);
                    callback.onSuccess(current);
                }
                return true;
            });
        }
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        if (cb == null) {
            return;
        }
        synchronized (LoginManager.class) {
            if (signedIn != null) {
                activity.startActivityForResult(new Intent().setClassName(activity, "com.facebook.FacebookActivity"), REQUEST_CODE);
                return;
            }
        }
        new Handler(Looper.getMainLooper()).post(() ->
                cb.onError(new FacebookException("Facebook login is not available on this device")));
    }

    public void logOut() {
        current = null;
    }
}
