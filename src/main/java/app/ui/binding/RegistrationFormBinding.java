/*
 * Concrete binding for a registration form layout that declares no variables, so it only gathers
 * views. The static table maps sixteen view ids to slots 1 to 16 of the array that mapBindings
 * fills, with slot 0 for the root. The private constructor casts each slot to the type
 * CreateAccountBinding expects, in that superclass constructor's parameter order. Rebinding does
 * nothing beyond clearing a single dirty bit.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import resources.IdRes;

public class RegistrationFormBinding extends CreateAccountBinding {

    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot numbers must match the indices the constructor reads. For example, edt_email is put
        // at 7 and read back as the TextInputEditText in _bindings[7].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.rl_progress, 1);
        sViewsWithIds.put(IdRes.ib_back, 2);
        sViewsWithIds.put(IdRes.tvHeader, 3);
        sViewsWithIds.put(IdRes.input_layout_name, 4);
        sViewsWithIds.put(IdRes.edt_name, 5);
        sViewsWithIds.put(IdRes.input_layout_email, 6);
        sViewsWithIds.put(IdRes.edt_email, 7);
        sViewsWithIds.put(IdRes.ll_phone_number, 8);
        sViewsWithIds.put(IdRes.ccp, 9);
        sViewsWithIds.put(IdRes.edt_phone_number, 10);
        sViewsWithIds.put(IdRes.input_layout_password, 11);
        sViewsWithIds.put(IdRes.edt_password, 12);
        sViewsWithIds.put(IdRes.input_layout_referral, 13);
        sViewsWithIds.put(IdRes.edt_referral_code, 14);
        sViewsWithIds.put(IdRes.cb_marketing_consent, 15);
        sViewsWithIds.put(IdRes.btn_get_started, 16);
    }

    private long dirtyFlags = -1;

    private final RelativeLayout rootLayout;

    public RegistrationFormBinding(DataBindingComponent _bindingComponent, View _root) {
        // 17 is the slot count: the root plus the sixteen ids in the table.
        this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 17, null, sViewsWithIds));
    }

    private RegistrationFormBinding(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
        // Slot 1 holds the included progress layout. It is wrapped by ProgressLayoutBinding.bind
        // when present and passed as null otherwise, so that superclass argument may be null.
        super(_bindingComponent, _root, 0, (MaterialButton) _bindings[16],
                (AppCompatCheckBox) _bindings[15], (CountryCodePicker) _bindings[9],
                (TextInputEditText) _bindings[7], (TextInputEditText) _bindings[5],
                (TextInputEditText) _bindings[12], (AppCompatEditText) _bindings[10],
                (TextInputEditText) _bindings[14], (AppCompatImageButton) _bindings[2],
                (TextInputLayout) _bindings[6], (TextInputLayout) _bindings[4],
                (TextInputLayout) _bindings[11], (TextInputLayout) _bindings[13],
                (MaterialCardView) _bindings[8], _bindings[1] != null ? ProgressLayoutBinding.bind((View) _bindings[1]) : null,
                (AppCompatTextView) _bindings[3]);
        this.rootLayout = (RelativeLayout) _bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(_root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only one bit exists because no variables can change; the constructor's call sets it
            // once.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the pending bit so that hasPendingBindings turns false; there are no view updates
        // to apply.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
