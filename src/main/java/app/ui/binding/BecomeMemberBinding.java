/*
 * Binds a layout made of a linear root, two text views and a button, and none of them is driven by
 * a variable. The public constructor maps the inflated tree into a four-slot array. The private
 * constructor hands those slots to the parent type and tags the root. A single dirty bit set by
 * invalidateAll is later cleared by executeBindings without touching any view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.IdRes;

public class BecomeMemberBinding extends ActionButtonsBinding {

    /**
     * Maps each child view id to its slot in the array built by mapBindings; slot 0 is kept for
     * the root, so these ids take slots 1 to 3.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Set to 0x1 by invalidateAll and back to 0 by executeBindings; hasPendingBindings reports
     * true while it is nonzero.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayoutCompat mboundView0;

    static {
        sViewsWithIds.put(IdRes.txt_title, 1);
        sViewsWithIds.put(IdRes.txt_sub_title, 2);
        sViewsWithIds.put(IdRes.btn_become_member, 3);
    }

    public BecomeMemberBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private BecomeMemberBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent constructor's order, not slot order: the button from slot
        // 3, the subtitle from slot 2, then the title from slot 1.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        // Clears the root view's tag before setRootTag links this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules a rebind, so the first executeBindings runs with
        // the flags at 0x1.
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
        // Only resets the flag, because no view here depends on a variable and there is nothing to
        // write.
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
        return false;
    }
}
