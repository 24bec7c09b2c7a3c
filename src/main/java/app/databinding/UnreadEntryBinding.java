/*
 * Binds the unread entry row, whose root is a LinearLayout and which declares no variables.
 * mapBindings collects six slots, and the private constructor casts five of them into the
 * superclass and keeps slot 0 as the root. It then tags root and sets the dirty flag that
 * hasPendingBindings reports and executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;

import app.resources2.ViewIds;

public class UnreadEntryBinding extends AbstractUnreadEntryBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

        static {
            // Five ids map to slots 1 to 5 and the root takes slot 0, hence the count of 6;
            // ic_unread (slot 2) is cast to FrameLayout and view_mention (slot 3) to a plain View.
            sViewsWithIds.put(ViewIds.txt_entity, 1);
            sViewsWithIds.put(ViewIds.ic_unread, 2);
        sViewsWithIds.put(ViewIds.view_mention, 3);
        sViewsWithIds.put(ViewIds.txt_unread_count, 4);
        sViewsWithIds.put(ViewIds.iv_arrow, 5);
    }

    @NonNull
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public UnreadEntryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private UnreadEntryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[2]
            , (AppCompatImageView) bindings[5]
            , (AppCompatTextView) bindings[1]
            , (AppCompatTextView) bindings[4]
            , (View) bindings[3]
            );
        // Slot 0 must be a LinearLayout root, or this cast fails during construction.
        this.rootLayout = (LinearLayout) bindings[0];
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the flag is reset; no expression values are written to the views.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
