// Stands in for the Facebook SDK's entry point (FacebookSdk). There is no Facebook app id or network
// here: it only records its settings.
package com.facebook;

public final class FacebookSdk {

    private static volatile boolean autoLogAppEvents;
    private static volatile boolean initialized;

    private FacebookSdk() {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEvents = enabled;
    }

    public static void fullyInitialize() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean getAutoLogAppEventsEnabled() {
        return autoLogAppEvents;
    }

    /** The stand-in is given no context, so it has none to hand out. */
    public static android.content.Context getApplicationContext() {
        throw new IllegalStateException("The Facebook SDK stand-in holds no application context");
    }
}
