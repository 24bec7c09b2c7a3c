// Stands in for the Facebook SDK's InstrumentUtility for the ANR code: a thread's stack as text,
// whether it runs the SDK's code, the stored report files (none: the stand-in keeps none) and the
// upload (nowhere to send: the callback is never called).
package com.facebook.internal.instrument;

import java.io.File;

import org.json.JSONArray;

import com.facebook.GraphRequest;

public final class InstrumentUtility {

    private InstrumentUtility() {
    }

    public static String getStackTrace(Thread thread) {
        JSONArray frames = new JSONArray();
        for (StackTraceElement element : thread.getStackTrace()) {
            frames.put(element.toString());
        }
        return frames.toString();
    }

    public static boolean isSDKRelatedThread(Thread thread) {
        for (StackTraceElement element : thread.getStackTrace()) {
            if (element.getClassName().startsWith("com.facebook")) {
                return true;
            }
        }
        return false;
    }

    public static File[] listAnrReportFiles() {
        return new File[0];
    }

    public static void sendReports(String key, JSONArray reports, GraphRequest.Callback callback) {
    }
}
