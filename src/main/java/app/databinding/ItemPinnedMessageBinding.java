/*
 * The binding of a pinned-message row that declares no variables and observes nothing. A dirty
 * flag records whether a rebind is pending: construction and invalidateAll set it to 1, and
 * executeBindings resets it to 0.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of a pinned-message row (item_pinned_message); no view of it is read through the binding.
 */
public class ItemPinnedMessageBinding extends ViewDataBinding {

    private long dirtyFlags = -1L;

    public ItemPinnedMessageBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local fields means nothing in the layout is observed, which is why onFieldChange
        // always reports no change.
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        // requestRebind schedules executeBindings rather than running it, so the flag stays at 1
        // until that scheduled pass clears it.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
