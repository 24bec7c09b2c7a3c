/*
 * Resolves the recent reaction item views from an inflated root into a RecentReactionItemBinding.
 * txt_reaction maps to slot 1 and ib_add_reaction to slot 2, and mapBindings fills a three-slot
 * array with the RelativeLayout root at slot 0. The constructor passes the two children in the
 * parent's order, keeps the root privately and clears its tag. No variables are bound, so the
 * dirty flag is only set and cleared.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RecentReactionItemBindingImpl extends RecentReactionItemBinding  {

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(app.resources2.ViewIds.txt_reaction, 1);
        sViewsWithIds.put(app.resources2.ViewIds.ib_add_reaction, 2);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * 3 is the array length: the root plus the two mapped ids.
     */
    public RecentReactionItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private RecentReactionItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The button comes first in the parent's parameters, so slot 2 is read before slot 1.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        // The root is kept as a RelativeLayout, and its lookup tag is cleared after mapping.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the dirty bit under the lock, then requests a rebind.
     */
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the flag only; nothing is evaluated.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Every bit set initially, narrowed to 0x1 by the constructor, and reset to 0 by
     * executeBindings.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
