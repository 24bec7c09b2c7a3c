/*
 * Concrete binding for the error-report dialog. mapBindings fills nine slots from sViewsWithIds,
 * with the root ConstraintLayout in slot 0 and the eight id'd views in slots 1 to 8. All nine go
 * to the parent, so the root is kept in the parent's rootLayout field and this class declares no
 * root field of its own. The dirty flag runs the usual cycle: set by invalidateAll, cleared by
 * executeBindings, read by hasPendingBindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.button.MaterialButton;

import resources.IdRes;

public class ReportErrorDialogBindingImpl extends ReportErrorDialogBinding {

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.view_bar, 1);
        sViewsWithIds.put(IdRes.tv_title, 2);
        sViewsWithIds.put(IdRes.tv_question_no, 3);
        sViewsWithIds.put(IdRes.tv_error_description, 4);
        sViewsWithIds.put(IdRes.et_error, 5);
        sViewsWithIds.put(IdRes.guideline, 6);
        sViewsWithIds.put(IdRes.btn_cancel, 7);
        sViewsWithIds.put(IdRes.btn_submit, 8);
    }

    private long mDirtyFlags = -1L;

    public ReportErrorDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Nine is the array length: the root plus eight mapped views, whose slots must stay within
        // 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9,
                null, sViewsWithIds));
    }

    private ReportErrorDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot to parameter: cancel 7, submit 8, root 0, edit text 5, guideline 6, description 4,
        // question number 3, title 2, divider 1.
        super(bindingComponent, root, 0
                , (MaterialButton) bindings[7]
                , (TextView) bindings[8]
                , (ConstraintLayout) bindings[0]
                , (EditText) bindings[5]
                , (Guideline) bindings[6]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
                , (View) bindings[1]
        );
        // This reaches the parent's field, which holds slot 0, so it only works after the super
        // call; clearing the tag lets setRootTag store this binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returning false reports that no variable was accepted, matching a layout with none.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }
}
