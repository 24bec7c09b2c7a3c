// Stands in for the Facebook SDK's crash shield (CrashShieldHandler): no class is ever marked as
// crashing, and a throwable handed to it is dropped, as the SDK does in a release app.
package com.facebook.internal.instrument.crashshield;

public final class CrashShieldHandler {

    private CrashShieldHandler() {
    }

    public static boolean isObjectCrashing(Object o) {
        return false;
    }

    public static void handleThrowable(Throwable t, Object o) {
    }
}
