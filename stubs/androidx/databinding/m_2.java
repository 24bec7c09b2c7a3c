// Stands in for ViewDataBinding under its shortened name (androidx.databinding.m_2): hands on to
// the real class. Its shortened members hand on to ViewDataBinding's own: r inflateInternal, u mapBindings, B
// setRootTag, k executeBindings, q hasPendingBindings, v onFieldChange, z requestRebind,
// r inflateInternal, d notifyPropertyChanged, D updateLiveDataRegistration, o getColorFromResource, A safeUnbox.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;

public abstract class m_2 extends ViewDataBinding {

    protected m_2(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    protected static Object[] u(DataBindingComponent component, View root, int count, IncludedLayouts includes, SparseIntArray ids) {
        return mapBindings(component, root, count, includes, ids);
    }

    protected static <T extends ViewDataBinding> T r(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent, Object component) {
        return inflateInternal(inflater, layoutId, parent, attachToParent, component);
    }

    protected void B(View root) {
        setRootTag(root);
    }

    protected void k() {
    }

    @Override
    protected void executeBindings() {
        k();
    }

    public boolean q() {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return q();
    }

    protected boolean v(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return v(localFieldId, object, fieldId);
    }

    protected void z() {
        requestRebind();
    }

    public void d(int fieldId) {
        notifyPropertyChanged(fieldId);
    }

    protected boolean D(int localFieldId, LiveData<?> observable) {
        return updateLiveDataRegistration(localFieldId, observable);
    }

    protected static int o(View view, int resourceId) {
        return getColorFromResource(view, resourceId);
    }

    public static boolean A(Boolean value) {
        return safeUnbox(value);
    }
}
