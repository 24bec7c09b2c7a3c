// Stands in for FragmentPagerAdapter under its shortened name (androidx.fragment.app.c0_2): hands
// on to the real adapter.
package androidx.fragment.app;

public abstract class c0_2 extends FragmentPagerAdapter {

    @SuppressWarnings("deprecation")
    public c0_2(FragmentManager fm) {
        super(fm);
    }

    public c0_2(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }
}
