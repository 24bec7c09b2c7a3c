/*
 * Binds a layout whose root is a TextInputLayout wrapping one TextInputEditText, and it has no
 * variables. Two slots are mapped, the root at 0 and the edit text at 1, and both are passed to
 * the parent type. A single dirty bit is then set by invalidateAll and cleared by executeBindings
 * without touching the views.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.IdRes;

public class TextFieldBinding extends FieldInputLayoutBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;

    static {
        // edt is the only id lookup; mapBindings fills slot 0 from the root itself.
        sViewsWithIds.put(IdRes.edt, 1);
    }

    public TextFieldBinding(DataBindingComponent bindingComponent, View root) {
        // 2 is the array length: the root plus the one id above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }
    private TextFieldBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The edit text comes from slot 1 and is passed first; the root layout from slot 0 is
        // passed second.
        super(bindingComponent, root, 0
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[0]
            );
        // Reads inputLayout, which the parent constructor has just set from slot 0, to clear the
        // root's tag.
        this.inputLayout.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x1 and schedules the first binding pass, which only clears them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
