/*
 * Binds a fixed layout with no variables: five child views are found through VIEW_IDS, a tagged
 * RelativeLayout comes from slot 0, and all six go to the superclass constructor. Binding passes
 * only clear the pending flag that invalidateAll sets.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import resources.R;

public class SubscriptionPlanBinding extends CourseExpiredBottomSheetBinding {

    /**
     * Maps five view ids to slots 1–5 of the mapBindings array; slot 0 is the tagged
     * RelativeLayout.
     */
    private static final SparseIntArray VIEW_IDS;

    static {
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.plan_name_textview, 1);
        VIEW_IDS.put(R.id.ib_close, 2);
        VIEW_IDS.put(R.id.tvDescription, 3);
        VIEW_IDS.put(R.id.frame_bottom, 4);
        VIEW_IDS.put(R.id.btn_enroll_now, 5);
    }

    /**
     * Set to -1 after the superclass constructor returns; invalidateAll then sets it to 1, so a
     * pass stays pending until executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public SubscriptionPlanBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the tagged layout plus the five ids in VIEW_IDS.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 6, null, VIEW_IDS));
    }

    private SubscriptionPlanBinding(DataBindingComponent bindingComponent, View root,
                                    Object[] bindings) {
        // 0 observed fields. Each slot's cast must match the view actually at that position, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 0,
                (MaterialButton) bindings[5], (FrameLayout) bindings[4],
                (AppCompatImageButton) bindings[2], (AppCompatTextView) bindings[1],
                (RelativeLayout) bindings[0], (TextView) bindings[3]);
        // Only the tagged layout needs its tag cleared; the other views were found by id, not by
        // tag.
        this.rootLayout.setTag(null);
        setRootTag(root);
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
        // Nothing is observed, so no change triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
