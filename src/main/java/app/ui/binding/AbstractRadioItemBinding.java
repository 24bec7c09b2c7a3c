package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Data binding base for a layout whose root is a single radio button, with no variables; the
 * generated base that RadioItemBinding extends.
 */
public abstract class AbstractRadioItemBinding extends ViewDataBinding {
    protected AbstractRadioItemBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }
}
