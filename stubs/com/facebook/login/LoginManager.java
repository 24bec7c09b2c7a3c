// Stands in for the Facebook SDK's LoginManager. No Facebook app is on this device, so a login
// ends in the registered callback's onError. o() is logInWithReadPermissions under its shortened
// name, as some callers write it.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;
    private LoginResult current;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        if (cb == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                cb.onError(new FacebookException("Facebook login is not available on this device")));
    }

    /** logInWithReadPermissions */
    public void o(Activity activity, Collection<String> permissions) {
        logInWithReadPermissions(activity, permissions);
    }

    public void logOut() {
        current = null;
    }
}
