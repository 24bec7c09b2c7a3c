// Stands in for DataBinderMapper under its shortened name (androidx.databinding.d_2): hands on to
// the real class. a collectDependencies, b getDataBinder for one root view, c for a merge layout's
// views. Its layouts are found by id; a tag lookup (getLayoutId) knows none of them.
package androidx.databinding;

import android.view.View;

import java.util.List;

public abstract class d_2 extends DataBinderMapper {

    public List<DataBinderMapper> a() {
        return new java.util.ArrayList<>();
    }

    public abstract ViewDataBinding b(e_2 bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding c(e_2 bindingComponent, View[] views, int layoutId);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        return a();
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return b(component(bindingComponent), view, layoutId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return c(component(bindingComponent), views, layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    private static e_2 component(DataBindingComponent component) {
        if (component == null || component instanceof e_2) return (e_2) component;
        return new e_2() {};
    }
}
