// Stands in for DataBindingUtil under its shortened name (androidx.databinding.f_2); d() is
// getDefaultComponent and hands on to it.
package androidx.databinding;

public final class f_2 {

    private f_2() {
    }

    /** getDefaultComponent */
    public static DataBindingComponent d() {
        return DataBindingUtil.getDefaultComponent();
    }
}
