// Stands in for the Facebook SDK's FetchedAppSettingsManager: there is no Facebook server to fetch an
// app's settings from, so none are known.
package com.facebook.internal;

public final class FetchedAppSettingsManager {

    private FetchedAppSettingsManager() {
    }

    /** The app's settings as the server gave them; null, since none were fetched. */
    public static FetchedAppSettings queryAppSettings(String applicationId, boolean forceRequery) {
        return null;
    }
}
