// Stands in for the Facebook SDK's EventDeactivationManager: no app settings are fetched here, so no
// event is deactivated and the events of a request stay as they were logged.
package com.facebook.appevents.eventdeactivation;

import java.util.List;

import com.facebook.appevents.AppEvent;

public final class EventDeactivationManager {

    private EventDeactivationManager() {
    }

    public static void processEvents(List<AppEvent> events) {
    }
}
