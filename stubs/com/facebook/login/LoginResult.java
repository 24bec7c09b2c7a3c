// Stands in for the Facebook SDK's LoginResult.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Only the access token is kept here, while the SDK's LoginResult also carries the recently
 * granted and denied permissions.
 */
public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "LoginResult{accessToken=" + (accessToken == null ? null : accessToken.getUserId()) + "}";
    }
}
