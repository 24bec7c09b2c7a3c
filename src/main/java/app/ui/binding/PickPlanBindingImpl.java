/*
 * Concrete binding for the bottomsheet layout of PickPlanBottomSheetBinding, with no data
 * variables. mapBindings collects the root and five id-tagged views into a six-slot array, the
 * private constructor hands them to the base, and dirtyFlags tracks whether a rebind is pending.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import res.IdRes;

public class PickPlanBindingImpl extends PickPlanBottomSheetBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(IdRes.plan_name_textview, 1);
        sViewsWithIds.put(IdRes.ib_close, 2);
        sViewsWithIds.put(IdRes.rv_pricing, 3);
        sViewsWithIds.put(IdRes.frame_bottom, 4);
        sViewsWithIds.put(IdRes.btn_enroll_now, 5);
    }

    private long dirtyFlags = -1L;
    public PickPlanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private PickPlanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, goes to the base as rootLayout, so no separate root field is kept
        // here. The other slots follow the base's parameter order; for example, btn_enroll_now in
        // slot 5 comes first.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (android.widget.FrameLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        );
        // rootLayout is the base field set from slot 0 by the super call, so it is already
        // assigned when its tag is cleared here.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so every id is reported as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
