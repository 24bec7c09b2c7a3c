/*
 * Sends a named event with its Bundle of parameters to Firebase Analytics. logEvent forwards to
 * logEvent2, which gets the FirebaseAnalytics instance for the given context.
 */
package com.galridex.reader.utility;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class EventLogger {

    public static void logEvent(Context context, Bundle bundle, String type) {
        logEvent2(context, bundle, type);
    }

    public static void logEvent2(Context context, Bundle bundle, String type) {
        FirebaseAnalytics.getInstance(context).logEvent(type, bundle);
    }
}
