// Stands in for the Facebook SDK's AccessToken.
package com.facebook;

public final class AccessToken {

    private final String token;
    private final String userId;

    /**
     * The SDK's constructor also takes an application id, permissions and expiry dates.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
