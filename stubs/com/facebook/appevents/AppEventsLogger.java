// Stands in for the Facebook SDK's AppEventsLogger: no Facebook app id or network here, so logged events
// (with their value and parameters) are only kept in memory for this process.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {

    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static final List<Double> VALUES = Collections.synchronizedList(new ArrayList<>());
    private static final List<Bundle> PARAMS = Collections.synchronizedList(new ArrayList<>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        keep(eventName, valueToSum, parameters);
    }

    public void logEvent(String eventName, Bundle parameters) {
        keep(eventName, null, parameters);
    }

    private static synchronized void keep(String eventName, Double valueToSum, Bundle parameters) {
        EVENTS.add(eventName);
        VALUES.add(valueToSum);
        PARAMS.add(parameters);
    }

    /** The value to sum given with the last event of that name (null when none was given or logged). */
    public static synchronized Double loggedValue(String eventName) {
        int i = EVENTS.lastIndexOf(eventName);
        return i < 0 ? null : VALUES.get(i);
    }

    /** The parameters of the last event of that name, or null when there was none. */
    public static synchronized Bundle loggedParams(String eventName) {
        int i = EVENTS.lastIndexOf(eventName);
        return i < 0 ? null : PARAMS.get(i);
    }

    /** Names of the events logged so far. */
    public static List<String> loggedEvents() {
        return new ArrayList<>(EVENTS);
    }
}
