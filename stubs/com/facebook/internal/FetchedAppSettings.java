// Stands in for the Facebook SDK's FetchedAppSettings: whether the app's settings let the SDK's own
// (implicit) events be sent.
package com.facebook.internal;

public final class FetchedAppSettings {
    private final boolean supportsImplicitLogging;

    public FetchedAppSettings(boolean supportsImplicitLogging) {
        this.supportsImplicitLogging = supportsImplicitLogging;
    }

    public boolean supportsImplicitLogging() {
        return supportsImplicitLogging;
    }
}
