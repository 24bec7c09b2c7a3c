/*
 * Concrete data binding for a quit dialog layout with a bar view, title, message, guideline,
 * cancel and quit buttons, passed to QuitQuizDialogBinding. mapBindings fills an eight-slot array
 * whose slot 0 is the ConstraintLayout root, and the private constructor forwards all eight slots,
 * the root among them. No variables are bound, so rebinding only clears dirtyFlags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;

public class QuitDialogBindingImpl extends QuitQuizDialogBinding {
    private long dirtyFlags = -1L;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(resources.IdRes.view_bar, 1);
        viewIdMap.put(resources.IdRes.tv_title, 2);
        viewIdMap.put(resources.IdRes.tv_quit_msg, 3);
        viewIdMap.put(resources.IdRes.guideline, 4);
        viewIdMap.put(resources.IdRes.view, 5);
        viewIdMap.put(resources.IdRes.btn_cancel, 6);
        viewIdMap.put(resources.IdRes.btn_quit, 7);
    }

    public QuitDialogBindingImpl(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        // Eight slots: the root plus the seven IDs in viewIdMap.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 8, (androidx.databinding.ViewDataBinding.IncludedLayouts)null, viewIdMap));
    }

    private QuitDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root in slot 0 goes to the superclass as the third view argument, and slot 7
        // (btn_quit) is typed as a plain TextView.
        super(bindingComponent, root, 0
                , (com.google.android.material.button.MaterialButton) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (androidx.constraintlayout.widget.Guideline) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.view.View) bindings[5]
                , (android.view.View) bindings[1]
        );
        // Tag clearing goes through the superclass field clBottom, since this class keeps no root
        // field of its own; setRootTag then attaches this binding to root.
        this.clBottom.setTag(null);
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
