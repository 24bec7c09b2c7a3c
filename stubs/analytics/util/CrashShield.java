// Stands in for the Facebook SDK's crash shield (analytics.util.CrashShield): no SDK code is ever flagged as
// crashing, and a caught throwable is neither kept nor reported.
package analytics.util;

public final class CrashShield {

    private CrashShield() {
    }

    public static boolean isObjectCrashing(Object o) {
        return false;
    }

    public static void handleThrowable(Throwable e, Object o) {
    }
}
