// Stands in for Play services' ApiException: a failed call with its status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    /** CommonStatusCodes.API_NOT_CONNECTED: Play services are not on this device. */
    public static final int API_NOT_CONNECTED = 17;

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
