/*
 * Fills a MembersPanelBinding from an inflated root. The root at slot 0 is the MaterialCardView
 * itself, so it goes straight into the inherited rootCard field and no separate private root field
 * is kept. rv_members is slot 1 and divider is slot 2. The dirty-flag cycle binds nothing.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MembersPanelBindingImpl extends MembersPanelBinding  {

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(app.resources2.ViewIds.rv_members, 1);
        sViewsWithIds.put(app.resources2.ViewIds.divider, 2);
    }

    /**
     * 3 is the array length: the root plus two mapped ids.
     */
    public MembersPanelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private MembersPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 (divider) comes first because the parent takes divider, rootCard, rvMembers in
        // that order, not in slot order.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[2]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        // rootCard is slot 0, the root itself, so this clears the root's lookup tag.
        this.rootCard.setTag(null);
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
     * Clears the flag only; there is nothing to bind.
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
