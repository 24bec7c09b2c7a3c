/*
 * Concrete data binding for a dialog layout with a title, subtitle, cancel and delete buttons and
 * a progress bar, which it feeds to DialogButtonsBinding. The public constructor lets mapBindings
 * fill a six-slot array, slot 0 being the root and slots 1 to 5 the views listed in viewIdMap,
 * before the private constructor distributes the slots. With no variables, executeBindings only
 * clears dirtyFlags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;

public class DeleteDialogBindingImpl extends DialogButtonsBinding {
    /**
     * Starts with all bits set; invalidateAll in the constructor replaces it with 0x1, and
     * executeBindings resets it to 0.
     */
    private long dirtyFlags = -1L;
    private final android.widget.RelativeLayout rootLayout;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(resources.IdRes.txt_title, 1);
        viewIdMap.put(resources.IdRes.txt_sub_title, 2);
        viewIdMap.put(resources.IdRes.btn_cancel, 3);
        viewIdMap.put(resources.IdRes.btn_delete, 4);
        viewIdMap.put(resources.IdRes.progress_bar, 5);
    }

    public DeleteDialogBindingImpl(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 6, (androidx.databinding.ViewDataBinding.IncludedLayouts)null, viewIdMap));
    }

    private DeleteDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass's parameter order, not slot order: slot 3
        // (btn_cancel) goes first and slot 1 (txt_title) last.
        super(bindingComponent, root, 0
                , (com.google.android.material.button.MaterialButton) bindings[3]
                , (com.google.android.material.button.MaterialButton) bindings[4]
                , (android.widget.ProgressBar) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's layout tag before setRootTag attaches this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
