/*
 * Binds the media viewer layout, whose root is a RelativeLayout and which declares no variables.
 * Ten slots are filled by mapBindings, with the root at 0 and nine id-mapped views after it, and
 * then cast into the superclass's parameter order. The constructor tags root and marks the binding
 * dirty, and executeBindings later clears the flag under the object lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import com.community.utils.CustomImageViewPager;

import app.resources2.ViewIds;

public class MediaViewerBinding extends AbstractMediaViewerBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

        static {
            // Nine ids map to slots 1 to 9 and slot 0 is the root; the superclass wants the back,
            // next and previous buttons first, so the constructor reads slots 2, 9 and 8 in that
            // order.
            sViewsWithIds.put(ViewIds.ll_top, 1);
            sViewsWithIds.put(ViewIds.ib_back, 2);
            sViewsWithIds.put(ViewIds.iv_user, 3);
            sViewsWithIds.put(ViewIds.txt_initials, 4);
            sViewsWithIds.put(ViewIds.txt_name, 5);
            sViewsWithIds.put(ViewIds.txt_time, 6);
            sViewsWithIds.put(ViewIds.viewPagerMain, 7);
            sViewsWithIds.put(ViewIds.ib_prev, 8);
            sViewsWithIds.put(ViewIds.ib_next, 9);
    }

    @NonNull
    private final RelativeLayout rootLayout;

    private long mDirtyFlags = -1L;

    public MediaViewerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }
    private MediaViewerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        super(bindingComponent, root, 0
            , (AppCompatImageButton) bindings[2]
            , (AppCompatImageButton) bindings[9]
            , (AppCompatImageButton) bindings[8]
            , (AppCompatImageView) bindings[3]
            , (LinearLayoutCompat) bindings[1]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[5]
            , (AppCompatTextView) bindings[6]
            , (CustomImageViewPager) bindings[7]
            );
        // Slot 0 holds the layout's root view, cast to RelativeLayout; a different root type fails
        // this cast during construction.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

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
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observable fields are registered (field count 0), so changes are never reported and
        // nothing rebinds from them.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing under the same lock that invalidateAll and hasPendingBindings use keeps the
            // flag consistent across threads.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
