// Stands in for the Facebook SDK's AppEventsLogger: no Facebook app id or network here, so logged
// events are only kept in memory for this process (the same list as fbevents.FacebookEventsLogger).
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import fbevents.FacebookEventsLogger;

public class AppEventsLogger {

    private final FacebookEventsLogger logger;

    private AppEventsLogger(Context context) {
        logger = FacebookEventsLogger.newLogger(context);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        logger.logEvent(eventName, valueToSum, parameters);
    }

    public void logEvent(String eventName, Bundle parameters) {
        logger.logEvent(eventName, parameters);
    }
}
