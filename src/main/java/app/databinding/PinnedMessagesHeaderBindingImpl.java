/*
 * Resolves the pinned messages header views from an inflated root into a
 * PinnedMessagesHeaderBinding. Five ids map to slots 1 to 5, mapBindings fills a six-slot array
 * with the RelativeLayout root at slot 0, and the constructor reorders the slots into the parent's
 * parameter order. The root is kept privately and its tag cleared. The rebind cycle only sets and
 * clears a dirty flag.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PinnedMessagesHeaderBindingImpl extends PinnedMessagesHeaderBinding  {

    /**
     * Slot order here (ll_top, ib_back, txt_title, txt_subtitle, rv_pinned_messages) differs from
     * the field order, so the constructor reads them out of sequence.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(app.resources2.ViewIds.ll_top, 1);
        sViewsWithIds.put(app.resources2.ViewIds.ib_back, 2);
        sViewsWithIds.put(app.resources2.ViewIds.txt_title, 3);
        sViewsWithIds.put(app.resources2.ViewIds.txt_subtitle, 4);
        sViewsWithIds.put(app.resources2.ViewIds.rv_pinned_messages, 5);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * 6 is the array length: the root at slot 0 plus slots 1 to 5.
     */
    public PinnedMessagesHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private PinnedMessagesHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reads slots 2, 1, 5, 4, 3 to match ibBack, llTop, rvPinnedMessages, txtSubtitle,
        // txtTitle. For example, txtTitle gets slot 3 (txt_title), not slot 4.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[2]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        // The root is kept as a RelativeLayout, and its lookup tag is cleared after mapping.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the dirty bit under the lock, then asks for a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction until executeBindings has run.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observables exist, so no change is ever handled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets the flag, since no expressions are bound.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Every bit set initially, then 0x1 after the constructor's invalidateAll, then 0 after
     * executeBindings.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
