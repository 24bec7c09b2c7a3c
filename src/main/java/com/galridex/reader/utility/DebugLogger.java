/*
 * Each logging method here has an empty body, so calls to any of them compile and run but write
 * nothing.
 */
package com.galridex.reader.utility;

public abstract class DebugLogger {
    public static void logDebug(String tag, String message){
    }
    public static void logInfo(String tag, String message) {
    }
    public static void logError(String tag, String message) {
    }
    public static void debug(String tag, String message) {
    }
    public static void error(String tag, String message) {
    }
}
