/*
 * Concrete data binding for the billing summary screen, filling the view fields declared by
 * SwitchSettingsBinding from a layout whose root is a RelativeLayout. The public constructor maps
 * the tree into a 28-slot array, using sViewsWithIds to place each id'd view at its index. The
 * private constructor then casts each slot into the parent's constructor arguments. The binding
 * has no variables and no observed fields, so executeBindings only clears the dirty flag that
 * invalidateAll sets, and hasPendingBindings reports whether that flag is still set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Slot 0 is the root, and slots 1 to 27 come from the id table at the bottom. The table and the
 * casts in the private constructor must change together.
 */
public class BillingSummaryBinding extends SwitchSettingsBinding {

    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout mRootView;
    /**
     * Starts at -1 so the binding reads as dirty until the first executeBindings; invalidateAll
     * then sets it to 1.
     */
    private long mDirtyFlags = -1L;

    public BillingSummaryBinding(DataBindingComponent bindingComponent, View view) {
        // 28 is the slot count: index 0 for the root plus 27 ids. A view absent from the layout
        // leaves its slot null, and casting a null slot does not throw.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 28, null, sViewsWithIds));
    }

    private BillingSummaryBinding(
            DataBindingComponent bindingComponent,
            View view,
            Object[] bindings
    ) {
        // Argument order follows the parent constructor, not slot order. For example, the first
        // view argument is slot 25, btn_proceed_to_payment, and the last is slot 2, txt_title.
        super(
                bindingComponent,
                view,
                0,
                (MaterialButton) bindings[25],
                (AppCompatTextView) bindings[17],
                (SwitchMaterial) bindings[16],
                (AppCompatTextView) bindings[18],
                (AppCompatImageButton) bindings[1],
                (LinearLayoutCompat) bindings[11],
                (LinearLayoutCompat) bindings[19],
                (LinearLayoutCompat) bindings[15],
                (LinearLayoutCompat) bindings[6],
                (AppCompatTextView) bindings[8],
                (AppCompatTextView) bindings[7],
                (AppCompatTextView) bindings[23],
                (ProgressBar) bindings[27],
                (RelativeLayout) bindings[9],
                (RelativeLayout) bindings[26],
                (AppCompatTextView) bindings[4],
                (LinearLayoutCompat) bindings[3],
                (AppCompatTextView) bindings[5],
                (LinearLayout) bindings[22],
                (AppCompatTextView) bindings[24],
                (TextView) bindings[21],
                (TextView) bindings[20],
                (AppCompatTextView) bindings[12],
                (AppCompatTextView) bindings[14],
                (AppCompatTextView) bindings[10],
                (AppCompatTextView) bindings[13],
                (AppCompatTextView) bindings[2]
        );
        // The root is the one slot not passed to the parent. Its tag is cleared so the layout's
        // marker tag does not remain on it.
        mRootView = (RelativeLayout) bindings[0];
        mRootView.setTag(null);
        // Stores this binding on the root view so it can be found again from the view.
        setRootTag(view);
        // Marks the binding dirty and asks for a rebind, which later runs executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        // Locking on this keeps mDirtyFlags consistent with hasPendingBindings and
        // executeBindings, which read and clear it under the same lock.
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value counts as pending, including the initial -1.
            if (mDirtyFlags == 0L) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    protected void executeBindings() {
        // No expressions are bound to views, so a rebind just resets the flags to zero.
        // hasPendingBindings then returns false until the next invalidateAll.
        synchronized (this) {
            mDirtyFlags = 0L;
        }

    }

    /**
     * Returning false tells the caller that the variable id was not taken.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables the app sets this way.
        return false;
    }



    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed up is 0, so no observed field can report a change, and this
        // never asks for a rebind.
        return false;
    }

    static {
        // Maps each view id to its slot in the bindings array. Indices 1 to 27 must match the
        // casts in the private constructor.
        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(resources.IdRes.ib_back, 1);
        sViewsWithIds.put(resources.IdRes.txt_title, 2);
        sViewsWithIds.put(resources.IdRes.total_amount_layout, 3);
        sViewsWithIds.put(resources.IdRes.total_amount_label, 4);
        sViewsWithIds.put(resources.IdRes.total_amount_text, 5);
        sViewsWithIds.put(resources.IdRes.offer_amount_layout, 6);
        sViewsWithIds.put(resources.IdRes.offer_discount_label, 7);
        sViewsWithIds.put(resources.IdRes.offer_amount_text, 8);
        sViewsWithIds.put(resources.IdRes.rl_coupons, 9);
        sViewsWithIds.put(resources.IdRes.txt_coupon_code_label, 10);
        sViewsWithIds.put(resources.IdRes.ll_applied_coupon, 11);
        sViewsWithIds.put(resources.IdRes.txt_applied_coupon, 12);
        sViewsWithIds.put(resources.IdRes.txt_coupon_discount, 13);
        sViewsWithIds.put(resources.IdRes.txt_apply_code_label, 14);
        sViewsWithIds.put(resources.IdRes.ll_wallet_coins, 15);
        sViewsWithIds.put(resources.IdRes.credits_checkbox, 16);
        sViewsWithIds.put(resources.IdRes.credits_amount, 17);
        sViewsWithIds.put(resources.IdRes.credits_remarks, 18);
        sViewsWithIds.put(resources.IdRes.ll_internet_handling_fee, 19);
        sViewsWithIds.put(resources.IdRes.tv_internet_handling_fee_label, 20);
        sViewsWithIds.put(resources.IdRes.tv_internet_handling_fee, 21);
        sViewsWithIds.put(resources.IdRes.total_payable_amount_layout, 22);
        sViewsWithIds.put(resources.IdRes.payable_amount, 23);
        sViewsWithIds.put(resources.IdRes.total_payable_amount_text, 24);
        sViewsWithIds.put(resources.IdRes.btn_proceed_to_payment, 25);
        sViewsWithIds.put(resources.IdRes.rl_progress, 26);
        sViewsWithIds.put(resources.IdRes.progress_bar, 27);
    }
}
