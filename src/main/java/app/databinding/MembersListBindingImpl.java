/*
 * Builds a RecyclerBinding for the members list layout, whose RelativeLayout root holds an
 * empty-state LinearLayoutCompat at slot 1 and the members RecyclerView at slot 2. mapBindings
 * fills a three-slot array, and the constructor passes the two child views to RecyclerBinding's
 * constructor and keeps the root privately. The binding's only state is a dirty flag, set at
 * construction and cleared by executeBindings.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MembersListBindingImpl extends RecyclerBinding  {

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(app.resources2.ViewIds.ll_empty_state, 1);
        sViewsWithIds.put(app.resources2.ViewIds.rv_members, 2);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * 3 is the array length: the root slot plus the two ids.
     */
    public MembersListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private MembersListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The empty-state view is passed before the RecyclerView, in the positional order of
        // RecyclerBinding's constructor.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // The root is kept as its concrete RelativeLayout type, and its lookup tag is cleared
        // after mapping.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the one dirty bit under the lock, then requests a rebind.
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

    /**
     * No observables are registered, so nothing is ever handled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets the flag, since the layout has no expressions.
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
