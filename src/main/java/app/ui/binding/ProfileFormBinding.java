/*
 * Concrete data binding for a profile form layout rooted in a LinearLayoutCompat. It holds name,
 * email and phone inputs, a country code picker, a phone card, a state section with an
 * auto-complete field, and labels. mapBindings fills an eleven-slot array using the IDs in
 * sViewsWithIds. The constructor casts each slot to its view type and passes the views to the
 * superclass, which owns the public fields. The layout binds no variables, so the dirty flags only
 * record whether a rebind is pending.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import resources.IdRes;

public class ProfileFormBinding extends CountryPhoneFormBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Assigns each of the ten IDs a slot from 1 to 10; slot 0 is reserved for the root, which
        // gives 11 slots in total.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.edt_name, 1);
        sViewsWithIds.put(IdRes.tvEmail, 2);
        sViewsWithIds.put(IdRes.edt_email, 3);
        sViewsWithIds.put(IdRes.tvPhone, 4);
        sViewsWithIds.put(IdRes.mcvPhone, 5);
        sViewsWithIds.put(IdRes.ccp, 6);
        sViewsWithIds.put(IdRes.edt_phone_number, 7);
        sViewsWithIds.put(IdRes.ll_state, 8);
        sViewsWithIds.put(IdRes.textInputLayout, 9);
        sViewsWithIds.put(IdRes.state_actv, 10);
    }
    // views
    @NonNull
    private final LinearLayoutCompat rootLayout;

    public ProfileFormBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count 11 must stay one more than the highest slot in sViewsWithIds, or
        // mapBindings has no room for the last view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }
    private ProfileFormBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument is cast from the slot its ID was given. For example, the country code
        // picker comes from slot 6 (ccp), then the email input from slot 3 and the name input from
        // slot 1. Several arguments share AppCompatEditText or AppCompatTextView, so passing the
        // wrong slot compiles but binds the wrong view.
        super(bindingComponent, root, 0
            , (com.rilixtech.widget.countrycodepicker.CountryCodePicker) bindings[6]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[7]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[8]
            , (com.google.android.material.card.MaterialCardView) bindings[5]
            , (androidx.appcompat.widget.AppCompatAutoCompleteTextView) bindings[10]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            );
        // Slot 0 is the root, and the cast throws ClassCastException if the layout root is not a
        // LinearLayoutCompat. The tag is cleared after mapping, and setRootTag links this binding
        // to the root view.
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Only marks the binding dirty; requestRebind then schedules executeBindings, which here
        // just resets the flag.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // this layout declares no variables
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * This initializer runs after the superclass constructor and before the private constructor's
     * body, so the invalidateAll call in that constructor replaces the all-ones value with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
