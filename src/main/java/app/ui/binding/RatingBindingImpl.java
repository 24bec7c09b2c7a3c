/*
 * Concrete data binding for a rating dialog. A static table maps view ids to slots in an array;
 * the public constructor fills eight slots from the layout, and the private constructor casts each
 * slot to the typed field the superclass holds. A single dirty-flag word records pending work,
 * guarded by synchronizing on the instance. No variables or observable fields are bound here, so
 * running the bindings only clears that flag.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.button.MaterialButton;
import com.idlestar.ratingstar.RatingStarView;

public class RatingBindingImpl extends RatingDialogBinding  {

    /**
     * Maps each id to its slot index, 1 through 7. Slot 0 is the layout root, which has no entry
     * here.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(resources.IdRes.ll_rating_submitted, 1);
        sViewsWithIds.put(resources.IdRes.ll_rating, 2);
        sViewsWithIds.put(resources.IdRes.add_user_rating_bar, 3);
        sViewsWithIds.put(resources.IdRes.et_write_a_review, 4);
        sViewsWithIds.put(resources.IdRes.txt_error, 5);
        sViewsWithIds.put(resources.IdRes.btn_cancel, 6);
        sViewsWithIds.put(resources.IdRes.btn_apply, 7);
    }
    // views
    private final LinearLayoutCompat mboundView0;

    public RatingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the slot count: the root at index 0 plus the seven ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private RatingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 passed as the local field count means the superclass watches no observable fields,
        // matching the empty switch in onFieldChange.
        super(bindingComponent, root, 0
            , (RatingStarView) bindings[3]
            , (MaterialButton) bindings[6]
            , (MaterialButton) bindings[7]
            , (AppCompatEditText) bindings[4]
            , (LinearLayoutCompat) bindings[2]
            , (LinearLayoutCompat) bindings[1]
            , (AppCompatTextView) bindings[5]
            );
        this.mboundView0 = (LinearLayoutCompat) bindings[0];
        // Clears the tag the root view carried from the layout.
        this.mboundView0.setTag(null);
        // Records this binding on the root view, so the binding can later be found from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Writing 0x1 marks a pending rebind, and requestRebind then schedules
            // executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero flag, including the initial all-ones value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to bind, clearing the flags is all this does, after which
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
