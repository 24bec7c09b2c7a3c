// Stands in for the Facebook SDK's AppEventsLogger where the code names it
// fbevents.FacebookEventsLogger: no Facebook app id or network here, so logged events are only kept
// in memory for this process.
package fbevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FacebookEventsLogger {

    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private FacebookEventsLogger() {
    }

    public static FacebookEventsLogger newLogger(Context context) {
        return new FacebookEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        EVENTS.add(eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        EVENTS.add(eventName);
    }

    /** Names of the events logged so far. */
    public static List<String> loggedEvents() {
        return new ArrayList<>(EVENTS);
    }
}
