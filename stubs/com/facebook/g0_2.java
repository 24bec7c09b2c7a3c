// Stands in for the Facebook SDK's entry point (FacebookSdk, kept under its shortened name
// com.facebook.g0_2). There is no Facebook app id or network here: it only records its settings.
package com.facebook;

public final class g0_2 {

    private static volatile boolean autoLogAppEvents;
    private static volatile boolean initialized;

    private g0_2() {
    }

    /** setAutoLogAppEventsEnabled */
    public static void X(boolean enabled) {
        autoLogAppEvents = enabled;
    }

    /** fullyInitialize */
    public static void j() {
        initialized = true;
    }

    /** isInitialized */
    public static boolean p() {
        return initialized;
    }

    /** getAutoLogAppEventsEnabled */
    public static boolean autoLogAppEvents() {
        return autoLogAppEvents;
    }

    /** getApplicationContext: the stand-in is given no context, so it has none to hand out */
    public static android.content.Context l() {
        throw new IllegalStateException("The Facebook SDK stand-in holds no application context");
    }
}
