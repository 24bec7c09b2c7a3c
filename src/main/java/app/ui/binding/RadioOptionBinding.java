/*
 * Binds a layout made of a single radio button, with no variables and no observed fields. The
 * dirty flag only records whether a binding pass is pending: invalidateAll sets it to 1, and
 * executeBindings clears it without touching the view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class RadioOptionBinding extends PlainBinding {

    @Nullable
    private static final SparseIntArray VIEW_IDS = null;

    @NonNull
    private final AppCompatRadioButton radioButton;
    private long mDirtyFlags;

    public RadioOptionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, VIEW_IDS));
    }

    private RadioOptionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, so no LiveData or observable is ever registered for onFieldChange.
        super(bindingComponent, root, 0);
        mDirtyFlags = -1;
        this.radioButton = (AppCompatRadioButton) bindings[0];
        this.radioButton.setTag(null);
        setRootTag(root);
        // Requests the first pass; since executeBindings only clears the flag, that pass just
        // brings hasPendingBindings back to false.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change can need a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
