// Stands in for Google Sign-In's GoogleSignInOptions: keeps what was asked for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    /**
     * Holds no requests in this stub, while Google Sign-In's DEFAULT_SIGN_IN asks for the user's
     * ID and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null, null);

    private final boolean email;
    private final String idTokenClientId;
    private final String serverAuthCodeClientId;

    private GoogleSignInOptions(boolean email, String idTokenClientId, String serverAuthCodeClientId) {
        this.email = email;
        this.idTokenClientId = idTokenClientId;
        this.serverAuthCodeClientId = serverAuthCodeClientId;
    }

    public boolean isEmailRequested() {
        return email;
    }

    public String getIdTokenClientId() {
        return idTokenClientId;
    }

    public String getServerAuthCodeClientId() {
        return serverAuthCodeClientId;
    }

    public static final class Builder {
        private boolean email;
        private String idTokenClientId;
        private String serverAuthCodeClientId;

        public Builder(GoogleSignInOptions options) {
            email = options.email;
            idTokenClientId = options.idTokenClientId;
            serverAuthCodeClientId = options.serverAuthCodeClientId;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            serverAuthCodeClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email, idTokenClientId, serverAuthCodeClientId);
        }
    }
}
