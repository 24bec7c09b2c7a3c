// Stands in for FragmentStatePagerAdapter under its shortened name (androidx.fragment.app.g0_2):
// hands on to the real adapter.
package androidx.fragment.app;

public abstract class g0_2 extends FragmentStatePagerAdapter {

    @SuppressWarnings("deprecation")
    public g0_2(FragmentManager fm) {
        super(fm);
    }

    public g0_2(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }
}
