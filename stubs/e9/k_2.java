// Stands in for the Facebook SDK's InstrumentUtility (shortened e9.k_2) for the ANR code: a
// thread's stack as text, whether it runs the SDK's code, the stored report files (none: the
// stand-in keeps none) and the upload (nowhere to send: the callback is never called).
package e9;

import java.io.File;

import org.json.JSONArray;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class k_2 {

    private k_2() {
    }

    /** getStackTrace */
    public static String g(Thread thread) {
        JSONArray frames = new JSONArray();
        for (StackTraceElement element : thread.getStackTrace()) {
            frames.put(element.toString());
        }
        return frames.toString();
    }

    /** isSDKRelatedThread */
    public static boolean k(Thread thread) {
        for (StackTraceElement element : thread.getStackTrace()) {
            if (element.getClassName().startsWith("com.facebook")) {
                return true;
            }
        }
        return false;
    }

    /** listAnrReportFiles */
    public static File[] l() {
        return new File[0];
    }

    /** sendReports */
    public static void s(String key, JSONArray reports, Function1<com.facebook.p0_2, Unit> callback) {
    }
}
