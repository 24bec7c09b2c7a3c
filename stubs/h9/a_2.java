// Stands in for the Facebook SDK's crash shield (CrashShieldHandler, shortened h9.a_2): no class is
// ever marked as crashing, and a throwable handed to it is dropped, as the SDK does in a release app.
package h9;

public final class a_2 {

    private a_2() {
    }

    /** isObjectCrashing */
    public static boolean d(Object o) {
        return false;
    }

    /** handleThrowable */
    public static void b(Throwable t, Object o) {
    }
}
