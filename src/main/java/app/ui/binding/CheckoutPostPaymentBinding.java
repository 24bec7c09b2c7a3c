/*
 * Gives typed access to the views of the checkout post-payment layout through plain view binding.
 * inflate builds the view tree detached, adds it to a parent if asked, and delegates to bind. bind
 * looks up thirteen children by ID in a fixed order and throws on the first one absent. The one
 * included layout, rl_progress, is wrapped in its own ProgressLayoutBinding, and all fields are
 * fixed once bind succeeds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

public final class CheckoutPostPaymentBinding implements ViewBinding {
    /**
     * The inflated root. bind casts the passed view to LinearLayoutCompat, so a root of another
     * type fails with ClassCastException, but only after all lookups succeed.
     */
    @NonNull private final LinearLayoutCompat rootView;

    @NonNull public final MaterialButton btnLogin;

    @NonNull public final MaterialButton btnLoginPhoneNumberNext;

    @NonNull public final CountryCodePicker ccp;

    @NonNull public final EditText editProfilePhone;

    @NonNull public final LinearLayoutCompat llMobileLogin;

    @NonNull public final LinearLayout phoneNumberContainer;

    /**
     * A binding of the included progress layout, not a view; its own views are reached through
     * that binding's fields.
     */
    @NonNull public final ProgressLayoutBinding rlProgress;

    @NonNull public final TextView tvMobileLoginTitle;

    @NonNull public final TextView tvMobileLoginTitleError;

    @NonNull public final AppCompatTextView txtHasBeenSuccessfullyReceived;

    @NonNull public final AppCompatTextView txtKeepLearning;

    @NonNull public final AppCompatTextView txtOrderId;

    @NonNull public final AppCompatTextView txtPrice;

    /**
     * Private, so instances only come from bind, which has checked every argument for null first.
     */
    private CheckoutPostPaymentBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull MaterialButton btnLogin, @NonNull MaterialButton btnLoginPhoneNumberNext,
            @NonNull CountryCodePicker ccp, @NonNull EditText editProfilePhone,
            @NonNull LinearLayoutCompat llMobileLogin, @NonNull LinearLayout phoneNumberContainer,
            @NonNull ProgressLayoutBinding rlProgress, @NonNull TextView tvMobileLoginTitle,
            @NonNull TextView tvMobileLoginTitleError,
            @NonNull AppCompatTextView txtHasBeenSuccessfullyReceived,
            @NonNull AppCompatTextView txtKeepLearning, @NonNull AppCompatTextView txtOrderId,
            @NonNull AppCompatTextView txtPrice) {
        this.rootView = rootView;
        this.btnLogin = btnLogin;
        this.btnLoginPhoneNumberNext = btnLoginPhoneNumberNext;
        this.ccp = ccp;
        this.editProfilePhone = editProfilePhone;
        this.llMobileLogin = llMobileLogin;
        this.phoneNumberContainer = phoneNumberContainer;
        this.rlProgress = rlProgress;
        this.tvMobileLoginTitle = tvMobileLoginTitle;
        this.tvMobileLoginTitleError = tvMobileLoginTitleError;
        this.txtHasBeenSuccessfullyReceived = txtHasBeenSuccessfullyReceived;
        this.txtKeepLearning = txtKeepLearning;
        this.txtOrderId = txtOrderId;
        this.txtPrice = txtPrice;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's XML layout params are not resolved against any
     * container.
     */
    @NonNull
    public static CheckoutPostPaymentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CheckoutPostPaymentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false and adds the view afterwards by hand, so bind
        // receives this layout's own root rather than the parent that inflate returns when
        // attaching.
        View root = inflater.inflate(resources.LayoutRes.activity_checkout_v2_post_payment, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CheckoutPostPaymentBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so after a break it names exactly the view that
        // was missing.
        int id;
        // Every failed lookup breaks out of this labeled block to the error path below; reaching
        // the return at its end means all thirteen views were found.
        missingId: {
            id = resources.IdRes.btn_login;
            MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnLogin == null) {
                break missingId;
            }

            id = resources.IdRes.btn_login_phone_number_next;
            MaterialButton btnLoginPhoneNumberNext = ViewBindings.findChildViewById(rootView, id);
            if (btnLoginPhoneNumberNext == null) {
                break missingId;
            }

            id = resources.IdRes.ccp;
            CountryCodePicker ccp = ViewBindings.findChildViewById(rootView, id);
            if (ccp == null) {
                break missingId;
            }

            id = resources.IdRes.edit_profile_phone;
            EditText editProfilePhone = ViewBindings.findChildViewById(rootView, id);
            if (editProfilePhone == null) {
                break missingId;
            }

            id = resources.IdRes.ll_mobile_login;
            LinearLayoutCompat llMobileLogin = ViewBindings.findChildViewById(rootView, id);
            if (llMobileLogin == null) {
                break missingId;
            }

            id = resources.IdRes.phone_number_container;
            LinearLayout phoneNumberContainer = ViewBindings.findChildViewById(rootView, id);
            if (phoneNumberContainer == null) {
                break missingId;
            }

            id = resources.IdRes.rl_progress;
            // rl_progress is an include, so it is found as a plain View and then bound as its own
            // ProgressLayoutBinding.
            View rlProgress = ViewBindings.findChildViewById(rootView, id);
            if (rlProgress == null) {
                break missingId;
            }
            ProgressLayoutBinding binding_rlProgress = ProgressLayoutBinding.bind(rlProgress);

            id = resources.IdRes.tv_mobile_login_title;
            TextView tvMobileLoginTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvMobileLoginTitle == null) {
                break missingId;
            }

            id = resources.IdRes.tv_mobile_login_title_error;
            TextView tvMobileLoginTitleError = ViewBindings.findChildViewById(rootView, id);
            if (tvMobileLoginTitleError == null) {
                break missingId;
            }

            id = resources.IdRes.txt_has_been_successfully_received;
            AppCompatTextView txtHasBeenSuccessfullyReceived = ViewBindings.findChildViewById(rootView, id);
            if (txtHasBeenSuccessfullyReceived == null) {
                break missingId;
            }

            id = resources.IdRes.txt_keep_learning;
            AppCompatTextView txtKeepLearning = ViewBindings.findChildViewById(rootView, id);
            if (txtKeepLearning == null) {
                break missingId;
            }

            id = resources.IdRes.txt_order_id;
            AppCompatTextView txtOrderId = ViewBindings.findChildViewById(rootView, id);
            if (txtOrderId == null) {
                break missingId;
            }

            id = resources.IdRes.txt_price;
            AppCompatTextView txtPrice = ViewBindings.findChildViewById(rootView, id);
            if (txtPrice == null) {
                break missingId;
            }

            return new CheckoutPostPaymentBinding((LinearLayoutCompat) rootView, btnLogin,
                    btnLoginPhoneNumberNext, ccp, editProfilePhone, llMobileLogin,
                    phoneNumberContainer, binding_rlProgress, tvMobileLoginTitle,
                    tvMobileLoginTitleError, txtHasBeenSuccessfullyReceived, txtKeepLearning,
                    txtOrderId, txtPrice);
        }
        // Example: if txt_order_id is absent, the eleven earlier lookups succeed, id still holds
        // txt_order_id, and getResourceName returns its full name in package:id/name form for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing view is reported; the lookups after it never run.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
