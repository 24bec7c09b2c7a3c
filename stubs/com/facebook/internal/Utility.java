// Stands in for the Facebook SDK's Utility: the stand-in has no data-processing options set, so
// isDataProcessingRestricted() is false.
package com.facebook.internal;

public final class Utility {

    private Utility() {
    }

    public static boolean isDataProcessingRestricted() {
        return false;
    }
}
