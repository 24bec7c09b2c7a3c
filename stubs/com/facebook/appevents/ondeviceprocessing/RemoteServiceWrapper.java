// Stands in for the Facebook SDK's RemoteServiceWrapper: the one event type of an on-device request
// that EventBundleBuilder names.
package com.facebook.appevents.ondeviceprocessing;

public final class RemoteServiceWrapper {

    private RemoteServiceWrapper() {
    }

    public enum EventType {
        CUSTOM_APP_EVENTS
    }
}
