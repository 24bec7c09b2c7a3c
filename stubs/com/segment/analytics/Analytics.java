// Stands in for the Segment analytics client (com.segment.analytics.Analytics): no write key
// or network here, so tracked events (with their properties) and identified users are only kept in memory.
package com.segment.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Analytics {

    private static Analytics singleton;

    private final String writeKey;
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<Properties> eventProperties = Collections.synchronizedList(new ArrayList<>());
    private String userId;
    private Traits traits = new Traits();

    Analytics(String writeKey) {
        this.writeKey = writeKey;
    }

    public static synchronized void setSingletonInstance(Analytics analytics) {
        if (singleton != null) {
            throw new IllegalStateException("Singleton instance already exists.");
        }
        singleton = analytics;
    }

    /** The installed instance, or one without a write key when none was installed. */
    public static synchronized Analytics with(Context context) {
        if (singleton == null) {
            singleton = new Analytics("");
        }
        return singleton;
    }

    public void track(String event) {
        track(event, new Properties());
    }

    public synchronized void track(String event, Properties properties) {
        events.add(event);
        eventProperties.add(properties == null ? new Properties() : properties);
    }

    public void identify(String userId, Traits traits, Options options) {
        this.userId = userId;
        if (traits != null) {
            this.traits.putAll(traits);
        }
    }

    public String getWriteKey() {
        return writeKey;
    }

    /** Names of the events tracked so far. */
    public List<String> trackedEvents() {
        return new ArrayList<>(events);
    }

    /** The properties of the last event tracked under that name, or null when there was none. */
    public synchronized Properties trackedProperties(String event) {
        int i = events.lastIndexOf(event);
        return i < 0 ? null : eventProperties.get(i);
    }

    public String identifiedUserId() {
        return userId;
    }

    public static class Builder {
        private final String writeKey;

        public Builder(Context context, String writeKey) {
            if (writeKey == null || writeKey.trim().isEmpty()) {
                throw new IllegalArgumentException("writeKey must not be null or empty.");
            }
            this.writeKey = writeKey;
        }

        public Builder trackApplicationLifecycleEvents() {
            return this;
        }

        public Builder recordScreenViews() {
            return this;
        }

        public Analytics build() {
            return new Analytics(writeKey);
        }
    }
}
