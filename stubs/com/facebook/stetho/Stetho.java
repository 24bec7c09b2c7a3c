// Stands in for Stetho (the debug bridge to Chrome's inspector): not served, and not needed to run.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {

    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
