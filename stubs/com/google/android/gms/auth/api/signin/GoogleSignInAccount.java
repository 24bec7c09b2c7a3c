// Stands in for Google Sign-In's GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;
    private final String serverAuthCode;

    /**
     * Unlike the SDK's account, which only Play services builds, anyone can build one here, and it
     * has no photo or granted scopes.
     */
    public GoogleSignInAccount(String id, String email, String displayName, String idToken, String serverAuthCode) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
