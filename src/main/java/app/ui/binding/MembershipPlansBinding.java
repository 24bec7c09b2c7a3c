/*
 * Concrete data-binding class for a layout with no variables or expressions: it only locates views
 * and hands them to DialogMembershipBinding. A static table maps each view id to a slot, and
 * mapBindings fills a 32-slot array from the view tree. The private constructor then casts those
 * slots to the types the base constructor expects. dirtyFlags, guarded by this object's monitor,
 * records whether a rebind is pending; invalidateAll sets it and executeBindings clears it without
 * touching any view.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.R;

public class MembershipPlansBinding extends DialogMembershipBinding  {

    /**
     * Maps each view id to its index in the bindings array; indices 1 to 31 are used, and slot 0,
     * absent here, is the one the constructor casts to the root RelativeLayout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.loading_layout, 1);
        sViewsWithIds.put(R.id.design_layout, 2);
        sViewsWithIds.put(R.id.card_close, 3);
        sViewsWithIds.put(R.id.iv_cover, 4);
        sViewsWithIds.put(R.id.txt_title, 5);
        sViewsWithIds.put(R.id.rv_checklist, 6);
        sViewsWithIds.put(R.id.txt_choose_a_membership_plan, 7);
        sViewsWithIds.put(R.id.card_annually, 8);
        sViewsWithIds.put(R.id.txt_annually_title, 9);
        sViewsWithIds.put(R.id.txt_annually_discount, 10);
        sViewsWithIds.put(R.id.txt_recommended_annually, 11);
        sViewsWithIds.put(R.id.txt_annually_discounted_price, 12);
        sViewsWithIds.put(R.id.txt_annually_price, 13);
        sViewsWithIds.put(R.id.txt_annually_recur_time, 14);
        sViewsWithIds.put(R.id.txt_annually_duration, 15);
        sViewsWithIds.put(R.id.card_quarterly, 16);
        sViewsWithIds.put(R.id.txt_quarterly_title, 17);
        sViewsWithIds.put(R.id.txt_quarterly_discount, 18);
        sViewsWithIds.put(R.id.txt_recommended_quarterly, 19);
        sViewsWithIds.put(R.id.txt_quarterly_discounted_price, 20);
        sViewsWithIds.put(R.id.txt_quarterly_price, 21);
        sViewsWithIds.put(R.id.txt_quarterly_recur_time, 22);
        sViewsWithIds.put(R.id.txt_quarterly_duration, 23);
        sViewsWithIds.put(R.id.card_monthly, 24);
        sViewsWithIds.put(R.id.txt_monthly_title, 25);
        sViewsWithIds.put(R.id.txt_monthly_discount, 26);
        sViewsWithIds.put(R.id.txt_recommended_monthly, 27);
        sViewsWithIds.put(R.id.txt_monthly_discounted_price, 28);
        sViewsWithIds.put(R.id.txt_monthly_price, 29);
        sViewsWithIds.put(R.id.txt_monthly_recur_time, 30);
        sViewsWithIds.put(R.id.txt_monthly_duration, 31);
    }
    /**
     * Starts at -1L, with all 64 bits set, so hasPendingBindings reports true from construction;
     * only zero means nothing is pending.
     */
    private long dirtyFlags = -1L;

    public MembershipPlansBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 32 slots cover index 0 plus the 31 mapped ids; mapBindings fills them from the tree
        // under root, and the array goes to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, null, sViewsWithIds));
    }
    private MembershipPlansBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's parameter order, not index order: the first card
        // argument is slot 8 and the second is slot 3, so renumbering a table entry means changing
        // the matching cast here too. The 0 is the count of observed local fields, in line with
        // onFieldChange handling none.
        super(bindingComponent, root, 0
            , (com.google.android.material.card.MaterialCardView) bindings[8]
            , (com.google.android.material.card.MaterialCardView) bindings[3]
            , (com.google.android.material.card.MaterialCardView) bindings[24]
            , (com.google.android.material.card.MaterialCardView) bindings[16]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[28]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[31]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[29]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[30]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        // Clears the tag that marked the root for mapBindings, then setRootTag associates this
        // binding with the root view.
        root.setTag(null);
        setRootTag(root);
        // Schedules the first rebind; dirtyFlags becomes 0x1, still nonzero, so bindings stay
        // pending until executeBindings runs.
        invalidateAll();
    }

    /**
     * Sets dirtyFlags to the single bit 0x1 under the lock, then calls requestRebind().
     */
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 0x1L;
        }
        // Called after the monitor is released, so the rebind is scheduled without holding this
        // object's lock.
        requestRebind();
    }

    /**
     * Clears all dirty bits under the same lock that markAllDirty and hasPendingBindings() use.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound from variables, so clearing the flags is the whole rebind; after
            // construction, for example, 0x1 becomes 0 and hasPendingBindings then returns false.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero value, such as the initial -1L or 0x1, counts as pending.
        synchronized (this) {
            if (dirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        // No local field is observed, so every id falls to default and a field change never
        // triggers a rebind.
        switch (localFieldId) {
            default:
            return false;
        }
    }

    /**
     * Returns true for every variableId and stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
