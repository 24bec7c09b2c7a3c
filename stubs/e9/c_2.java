// Stands in for the Facebook SDK's instrument report (InstrumentData, shortened e9.c_2) for the
// ANR code: a report of one cause and stack trace. The stand-in keeps no report files (the SDK
// stand-in sends nothing), so saving and clearing do nothing and no stored report is valid.
package e9;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class c_2 {

    private final String cause;
    private final String stackTrace;
    private final long timestamp;

    private c_2(String cause, String stackTrace, long timestamp) {
        this.cause = cause;
        this.stackTrace = stackTrace;
        this.timestamp = timestamp;
    }

    /** isValid */
    public boolean f() {
        return stackTrace != null && timestamp > 0;
    }

    /** save */
    public void g() {
    }

    /** clear */
    public void a() {
    }

    /** compareTo: the newer report first */
    public int b(c_2 other) {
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

    /** Builder */
    public static final class a_2 {

        private a_2() {
        }

        /** build(anrCause, stackTrace) */
        public static c_2 a(String cause, String stackTrace) {
            return new c_2(cause, stackTrace, System.currentTimeMillis() / 1000);
        }

        /** load(file): the stand-in stores no report files */
        public static c_2 d(File file) {
            return new c_2(null, null, 0);
        }
    }
}
