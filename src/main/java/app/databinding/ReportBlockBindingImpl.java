/*
 * Creates the report-block binding. Five view ids get slots 1 to 5, mapBindings fills a six-slot
 * array with the root RelativeLayout in slot 0, and the constructor passes slot 0 to the parent as
 * rlRoot instead of keeping a separate root field. No variables are declared, so a rebind only
 * clears the dirty flag.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources2.ViewIds;

public class ReportBlockBindingImpl extends ReportBlockBinding  {

    /**
     * Slot 0 is not listed because mapBindings places the root there.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.txt_title, 1);
        sViewsWithIds.put(ViewIds.txt_description, 2);
        sViewsWithIds.put(ViewIds.progress_bar, 3);
        sViewsWithIds.put(ViewIds.rv_report_block, 4);
        sViewsWithIds.put(ViewIds.btn_submit, 5);
    }

    public ReportBlockBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots: five mapped ids plus the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private ReportBlockBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, ViewIds.progress_bar maps to slot 3, so bindings[3] is cast to ProgressBar
        // and passed second, becoming progressBar.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        // The root already lives in the parent's rlRoot field, so its tag is cleared through that
        // field. This step can only follow super, which is where rlRoot is assigned.
        this.rlRoot.setTag(null);
        setRootTag(root);
        // Runs after the fields and root tag are set, replacing the all-ones initial flag with 1.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports true until executeBindings has cleared the flag.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false because no observable fields are registered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Has no expressions to apply, so it only resets the flag to 0.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Every id is accepted and its value discarded.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
