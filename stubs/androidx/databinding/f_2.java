// Stands in for DataBindingUtil under its shortened name (androidx.databinding.f_2): hands on to the
// real class. d getDefaultComponent.
package androidx.databinding;

public final class f_2 {

    private f_2() {
    }

    public static DataBindingComponent d() {
        return DataBindingUtil.getDefaultComponent();
    }
}
