/*
 * Binds a sign-up form layout to the fields of EmailPhoneLoginBinding. The views are a progress
 * overlay, a compose view, and a scroll view with a back button and title. Inside it are name,
 * email and password inputs, a phone number card with a country picker, an OTP view, a subtitle,
 * and a bottom bar with submit and skip. The constructor gathers nineteen child views plus the
 * root into slots, passes them to the superclass, attaches the binding to the root and schedules a
 * binding pass. With no variables or observed fields, that pass only clears dirtyFlags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mukesh.OtpView;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

public class SignupFormBinding extends EmailPhoneLoginBinding {

    /**
     * Gives each child id a slot from 1 to 19; slot 0 holds the root RelativeLayout.
     */
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final RelativeLayout mboundView0;

    /**
     * All bits set at first; invalidateAll sets it to 1 and executeBindings clears it to 0.
     */
    private long dirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        // The view found here is not stored directly: the constructor wraps it in a
        // ProgressLayoutBinding.
        sViewsWithIds.put(resources.IdRes.rl_progress, 1);
        sViewsWithIds.put(resources.IdRes.compose_view, 2);
        sViewsWithIds.put(resources.IdRes.scroll_view, 3);
        sViewsWithIds.put(resources.IdRes.ib_back, 4);
        sViewsWithIds.put(resources.IdRes.txt_title, 5);
        sViewsWithIds.put(resources.IdRes.input_layout_name, 6);
        sViewsWithIds.put(resources.IdRes.edt_name, 7);
        sViewsWithIds.put(resources.IdRes.input_layout_email, 8);
        sViewsWithIds.put(resources.IdRes.edt_email, 9);
        sViewsWithIds.put(resources.IdRes.input_layout_password, 10);
        sViewsWithIds.put(resources.IdRes.edt_password, 11);
        sViewsWithIds.put(resources.IdRes.ll_phone_number, 12);
        sViewsWithIds.put(resources.IdRes.ccp, 13);
        sViewsWithIds.put(resources.IdRes.edt_phone_number, 14);
        sViewsWithIds.put(resources.IdRes.otp_view, 15);
        sViewsWithIds.put(resources.IdRes.txt_sub_title, 16);
        sViewsWithIds.put(resources.IdRes.ll_bottom, 17);
        sViewsWithIds.put(resources.IdRes.btn_submit, 18);
        sViewsWithIds.put(resources.IdRes.txt_skip, 19);
    }

    public SignupFormBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty slots: the root in slot 0 plus ids 1 to 19.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, null, sViewsWithIds));
    }
    private SignupFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass order, not slot order; for example, slot 18 (btn_submit)
        // is passed first and slot 5 (txt_title) last. Slot 1 alone may be empty. If present, it
        // becomes a ProgressLayoutBinding built from that view, and null is passed otherwise.
        // Every other slot is cast directly.
        super(bindingComponent, root, 0
                , (MaterialButton) bindings[18]
                , (CountryCodePicker) bindings[13]
                , (ComposeView) bindings[2]
                , (TextInputEditText) bindings[9]
                , (TextInputEditText) bindings[7]
                , (TextInputEditText) bindings[11]
                , (AppCompatEditText) bindings[14]
                , (AppCompatImageButton) bindings[4]
                , (TextInputLayout) bindings[8]
                , (TextInputLayout) bindings[6]
                , (TextInputLayout) bindings[10]
                , (LinearLayoutCompat) bindings[17]
                , (MaterialCardView) bindings[12]
                , (OtpView) bindings[15]
                , bindings[1] != null ? ProgressLayoutBinding.bind((View) bindings[1]) : null
                , (ScrollView) bindings[3]
                , (AppCompatTextView) bindings[19]
                , (AppCompatTextView) bindings[16]
                , (AppCompatTextView) bindings[5]);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Resets the root's plain tag; setRootTag below then attaches this binding to the root.
        this.mboundView0.setTag(null);

        setRootTag(root);
        // Leaves a pass pending, so hasPendingBindings reports true until executeBindings runs.
        invalidateAll();
    }

    /**
     * Marks the binding as dirty and requests a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Asks ViewDataBinding to schedule a pass that ends in executeBindings.
        requestRebind();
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
        synchronized(this) {
            // Clearing the flag is the whole binding pass; no view is written.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads the flag under the same lock as its writers, so a concurrent invalidateAll or
            // executeBindings is seen in a consistent state.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
