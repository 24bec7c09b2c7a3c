/*
 * Ties a layout of 23 id-tagged views to typed fields, with no data variables to bind. The public
 * constructor hands the root view and the static id table to mapBindings, which collects the views
 * into a 24-slot array. The private constructor then casts each slot, passes the views to the
 * AbstractFormBinding constructor, tags the root and calls invalidateAll. The dirtyFlags value is
 * shared by invalidateAll, hasPendingBindings and executeBindings: it is set to 1 to request a
 * rebind and cleared when bindings run.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import res.IdRes;

public class AddressFormBindingImpl extends AbstractFormBinding {

    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is kept for the
     * root, so the ids run 1 to 23 and the array is sized 24. Adding a view here means raising
     * that size and passing the new slot to the base constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(IdRes.ib_back, 1);
        sViewsWithIds.put(IdRes.txt_title, 2);
        sViewsWithIds.put(IdRes.scrollView, 3);
        sViewsWithIds.put(IdRes.ll_main, 4);
        sViewsWithIds.put(IdRes.ll_address, 5);
        sViewsWithIds.put(IdRes.address, 6);
        sViewsWithIds.put(IdRes.pin_code, 7);
        sViewsWithIds.put(IdRes.card_states, 8);
        sViewsWithIds.put(IdRes.actv_states, 9);
        sViewsWithIds.put(IdRes.txt_error_state, 10);
        sViewsWithIds.put(IdRes.ll_gst_main, 11);
        sViewsWithIds.put(IdRes.cb_gst, 12);
        sViewsWithIds.put(IdRes.ll_gst_inner, 13);
        sViewsWithIds.put(IdRes.card_gst_number, 14);
        sViewsWithIds.put(IdRes.gstin_number, 15);
        sViewsWithIds.put(IdRes.card_company_name, 16);
        sViewsWithIds.put(IdRes.gstin_name, 17);
        sViewsWithIds.put(IdRes.card_company_address, 18);
        sViewsWithIds.put(IdRes.gstin_address, 19);
        sViewsWithIds.put(IdRes.checkout_message, 20);
        sViewsWithIds.put(IdRes.btn_next, 21);
        sViewsWithIds.put(IdRes.rl_progress, 22);
        sViewsWithIds.put(IdRes.progress_bar, 23);
    }
    /**
     * The root RelativeLayout from slot 0, kept here because the base constructor receives only
     * the 23 child views.
     */
    @NonNull
    private final android.widget.RelativeLayout rootLayout3;

    /**
     * Starts with all bits set; the constructor's invalidateAll lowers it to 1 before any rebind
     * runs.
     */
    private long dirtyFlags = -1L;
    public AddressFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, null, sViewsWithIds));
    }
    private AddressFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the view class the layout uses at that id and passed in the base
        // constructor's parameter order, not in slot order; a mismatched class throws
        // ClassCastException here. For example, pin_code maps to slot 7, which goes in as the
        // eighteenth view, a TextInputEditText. The 0 is the count of observed local fields, which
        // fits onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatAutoCompleteTextView) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[21]
            , (com.google.android.material.card.MaterialCardView) bindings[18]
            , (com.google.android.material.card.MaterialCardView) bindings[16]
            , (com.google.android.material.card.MaterialCardView) bindings[14]
            , (com.google.android.material.card.MaterialCardView) bindings[8]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (com.google.android.material.textfield.TextInputEditText) bindings[19]
            , (com.google.android.material.textfield.TextInputEditText) bindings[17]
            , (com.google.android.material.textfield.TextInputEditText) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[13]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[11]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (android.widget.ProgressBar) bindings[23]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.ScrollView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
        this.rootLayout3 = (android.widget.RelativeLayout) bindings[0];
        // Clears the binding tag on the root layout once it has been collected; setRootTag then
        // ties root to this binding.
        this.rootLayout3.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that a rebind is scheduled and executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only one flag bit exists because the layout has no variables; any nonzero value
            // means a rebind is pending.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so any id is reported as set and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is written to views; clearing the flags is what makes hasPendingBindings return
        // false afterwards.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
