// Stands in for the Facebook SDK's instrument report (InstrumentData) for the ANR code: a report of
// one cause and stack trace. The stand-in keeps no report files (the SDK stand-in sends nothing),
// so saving and clearing do nothing and no stored report is valid.
package com.facebook.internal.instrument;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class InstrumentData {

    private final String cause;
    private final String stackTrace;
    private final long timestamp;

    private InstrumentData(String cause, String stackTrace, long timestamp) {
        this.cause = cause;
        this.stackTrace = stackTrace;
        this.timestamp = timestamp;
    }

    public boolean isValid() {
        return stackTrace != null && timestamp > 0;
    }

    public void save() {
    }

    public void clear() {
    }

    /** The newer report first. */
    public int compareTo(InstrumentData other) {
        return Long.compare(other.timestamp, timestamp);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("reason", cause);
            json.put("callstack", stackTrace);
            json.put("timestamp", timestamp);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    public static final class Builder {

        private Builder() {
        }

        public static InstrumentData build(String cause, String stackTrace) {
            return new InstrumentData(cause, stackTrace, System.currentTimeMillis() / 1000);
        }

        /** The stand-in stores no report files. */
        public static InstrumentData load(File file) {
            return new InstrumentData(null, null, 0);
        }
    }
}
