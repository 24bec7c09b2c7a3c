package androidx.databinding;

/** DataBindingUtil under the shortened name the code keeps: the default binding component. */
public final class f_2 {
    private f_2() {
    }

    public static DataBindingComponent d() {
        return DataBindingUtil.getDefaultComponent();
    }
}
