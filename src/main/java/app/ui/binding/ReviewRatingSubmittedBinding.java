/*
 * Concrete data binding for the review-rating layout rooted in a RelativeLayout. mapBindings fills
 * a nine-slot array from the root (slot 0) and the eight IDs in sViewsWithIds. The constructor
 * casts each slot and passes the views to the superclass in its parameter order, keeping only the
 * root itself. The layout binds no variables, so the dirty flags only record whether a rebind is
 * pending, and executeBindings just clears them.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import resources.IdRes;

public class ReviewRatingSubmittedBinding extends ReviewRatingBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Assigns slots 1 to 8; slot 0 is the root, so the array passed to mapBindings needs 9
        // entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.ll_rating_submitted, 1);
        sViewsWithIds.put(IdRes.ll_rating, 2);
        sViewsWithIds.put(IdRes.add_user_rating_bar, 3);
        sViewsWithIds.put(IdRes.add_review_edit_text, 4);
        sViewsWithIds.put(IdRes.txt_error, 5);
        sViewsWithIds.put(IdRes.btn_cancel, 6);
        sViewsWithIds.put(IdRes.post_review_button, 7);
        sViewsWithIds.put(IdRes.progress_bar, 8);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public ReviewRatingSubmittedBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private ReviewRatingSubmittedBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument comes from the slot of its ID. For example, slot 6 (btn_cancel) becomes
        // cancelButton, slot 7 (post_review_button) becomes postButton, slot 2 (ll_rating) becomes
        // ratingContainer and slot 1 (ll_rating_submitted) becomes submittedContainer. Changing a
        // slot number here compiles but binds another view of the same type.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
            , (com.idlestar.ratingstar.RatingStarView) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (android.widget.ProgressBar) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        // The cast throws ClassCastException if the layout root is not a RelativeLayout. The tag
        // is cleared after mapping, and setRootTag links this binding to the root view.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // this layout declares no variables
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * This initializer runs after the superclass constructor and before the private constructor's
     * body, so the invalidateAll call in that constructor replaces the all-ones value with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
