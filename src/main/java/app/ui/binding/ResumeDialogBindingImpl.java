/*
 * Concrete data binding for a dialog with a title, a subtitle, cancel and resume buttons, and a
 * progress bar, all under a RelativeLayout root. mapBindings fills six slots, slot 0 being the
 * root, and the private constructor passes slots 3, 4, 5, 2 and 1 to ProgressActionBindingBase.
 * Its state is a single dirty flag: invalidateAll sets it and schedules a rebind, executeBindings
 * clears it, and hasPendingBindings reports it, each under the instance lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.IdRes;

@SuppressWarnings("all")
public class ResumeDialogBindingImpl extends ProgressActionBindingBase {

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.txt_title, 1);
        sViewsWithIds.put(IdRes.txt_sub_title, 2);
        sViewsWithIds.put(IdRes.btn_cancel, 3);
        sViewsWithIds.put(IdRes.btn_resume_learning, 4);
        sViewsWithIds.put(IdRes.progress_bar, 5);
    }

    private final RelativeLayout rootLayout;

    /**
     * Starts at -1 so that hasPendingBindings returns true before the first executeBindings.
     */
    private long dirtyFlags = -1L;

    public ResumeDialogBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 6, null,
                        sViewsWithIds));
    }

    private ResumeDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (com.google.android.material.button.MaterialButton) bindings[3], (com.google.android.material.button.MaterialButton) bindings[4],
                (android.widget.ProgressBar) bindings[5], (androidx.appcompat.widget.AppCompatTextView) bindings[2],
                (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );

        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared before setRootTag attaches this binding to root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Invalidate all.
        invalidateAll();
    }


    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value counts as dirty; 1 is simply the value used on invalidation.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Check if we are still dirty.
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }
}
