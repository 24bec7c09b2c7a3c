// Stands in for the Facebook SDK's app-event request types under the name EventBundleBuilder uses
// (analytics.events.AppEventType): the one type the builder names.
package analytics.events;

public final class AppEventType {

    private AppEventType() {
    }

    public enum Type {
        CUSTOM_APP_EVENTS
    }
}
