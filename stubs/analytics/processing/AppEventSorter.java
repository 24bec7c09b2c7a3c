// Stands in for the Facebook SDK's ordering of the events of one request (analytics.processing.AppEventSorter):
// the SDK's order key is not known here, so the events keep the order they were logged in.
package analytics.processing;

import java.util.List;

import analytics.model.AppEvent;

public final class AppEventSorter {

    private AppEventSorter() {
    }

    public static void sort(List<AppEvent> events) {
    }
}
