// Stands in for the Facebook SDK's Utility (shortened c9.z0_2): b0() is
// isDataProcessingRestricted(); the stand-in has no data-processing options set, so it is false.
package c9;

public final class z0_2 {

    private z0_2() {
    }

    /** isDataProcessingRestricted */
    public static boolean b0() {
        return false;
    }
}
