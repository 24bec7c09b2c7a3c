/*
 * Concrete binding for a leave-meeting confirmation layout, extending
 * LeaveLlhlsMeetingConfirmationBinding. mapBindings fills a six-slot array from sViewsWithIds,
 * with the root in slot 0 and the guideline, icon, title, stay button and leave button in slots 1
 * to 5. The constructor forwards those slots to the parent in the parent's own order. A single
 * dirty flag tracks pending work: invalidateAll sets it, executeBindings clears it and
 * hasPendingBindings reads it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.button.MaterialButton;

import resources.IdRes;

public class LeaveMeetingBindingImpl extends LeaveLlhlsMeetingConfirmationBinding {

    /**
     * Slot numbers here must stay below the array length of 6 passed to mapBindings, with 0 left
     * for the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.guideline, 1);
        sViewsWithIds.put(IdRes.imageview_leave_meeting_icon, 2);
        sViewsWithIds.put(IdRes.textview_leave_meeting_title, 3);
        sViewsWithIds.put(IdRes.btn_stay, 4);
        sViewsWithIds.put(IdRes.btn_leave, 5);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Begins at -1 so a rebind counts as pending from construction onward.
     */
    private long mDirtyFlags = -1L;

    public LeaveMeetingBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6,
                null, sViewsWithIds));
    }

    private LeaveMeetingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered for the parent: leave button 5, stay button 4, guideline 1, icon 2,
        // title 3.
        super(bindingComponent, root, 0
                , (MaterialButton) bindings[5]
                , (MaterialButton) bindings[4]
                , (Guideline) bindings[1]
                , (AppCompatImageView) bindings[2]
                , (TextView) bindings[3]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clearing the root's tag lets setRootTag store this binding there for later lookup
        // through DataBindingUtil.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock that guards every write of mDirtyFlags in this class.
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
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
