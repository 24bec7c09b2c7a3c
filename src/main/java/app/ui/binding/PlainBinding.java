/*
 * Abstract data-binding base that adds no views or variables; its constructor only forwards its
 * arguments to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class PlainBinding extends ViewDataBinding {
    protected PlainBinding(Object component, View view, int localFieldCount) {
        super(component, view, localFieldCount);
    }
}
