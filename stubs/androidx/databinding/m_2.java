// Stands in for ViewDataBinding under its shortened name (androidx.databinding.m_2): hands on to
// the real class.
package androidx.databinding;

import android.view.View;

public abstract class m_2 extends ViewDataBinding {

    protected m_2(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
