/*
 * Concrete data binding for a phone number field: a title, a card holding a country code picker
 * and an edit text, and an error text, all under a LinearLayoutCompat root. mapBindings fills six
 * slots, with slot 0 for the root and slots 1 to 5 from the id table. The private constructor
 * passes slots 2, 3, 4, 5 and 1 to PhoneNumberFieldBindingBase, in that order. The only mutable
 * state is dirtyFlags, which invalidateAll sets and executeBindings clears under the instance
 * lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.IdRes;

@SuppressWarnings("all")
public class PhoneInputBindingImpl extends PhoneNumberFieldBindingBase {

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.txt_title_phone, 1);
        sViewsWithIds.put(IdRes.card_main, 2);
        sViewsWithIds.put(IdRes.ccp, 3);
        sViewsWithIds.put(IdRes.edt_phone_number, 4);
        sViewsWithIds.put(IdRes.txt_error, 5);
    }

    private final LinearLayoutCompat rootLayout;

    /**
     * Any nonzero value, including this starting -1, makes hasPendingBindings return true until
     * executeBindings runs.
     */
    private long dirtyFlags = -1L;

    public PhoneInputBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 6, null,
                        sViewsWithIds));
    }

    private PhoneInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (com.google.android.material.card.MaterialCardView) bindings[2],
                (com.rilixtech.widget.countrycodepicker.CountryCodePicker) bindings[3]
                , (androidx.appcompat.widget.AppCompatEditText) bindings[4], (androidx.appcompat.widget.AppCompatTextView) bindings[5],
                (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );

        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        // The root's tag is cleared before setRootTag attaches this binding to root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Invalidate all.
        invalidateAll();
    }


    public void invalidateAll() {
        // The flag is written under the instance lock, which hasPendingBindings and executeBindings also take, so a check never
        // sees a write halfway through.
        synchronized (this) {
            dirtyFlags = 1;
        }
        // Called after the lock is released, so the lock is not held while the rebind is
        // scheduled.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Check if we are still dirty.
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
