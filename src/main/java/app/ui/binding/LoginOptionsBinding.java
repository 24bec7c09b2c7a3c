/*
 * Binds a layout whose root is a LinearLayoutCompat holding two MaterialButtons and a text view,
 * found by the ids btn_login_email_otp, btn_login_google and txt_terms_and_privacy. inflate always
 * inflates detached and then hands the root to bind, which returns a binding only when all three
 * views exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import resources.R;

public final class LoginOptionsBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final MaterialButton emailOtpButton;

    @NonNull
    public final MaterialButton googleButton;

    @NonNull
    public final AppCompatTextView termsText;

    private LoginOptionsBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull MaterialButton emailOtpButton, @NonNull MaterialButton googleButton,
            @NonNull AppCompatTextView termsText) {
        this.rootView = rootView;
        this.emailOtpButton = emailOtpButton;
        this.googleButton = googleButton;
        this.termsText = termsText;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        // Single-argument form: there is no parent and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginOptionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflated layout must contain all three ids or bind throws; attaching afterward needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.activity_live_sessions_post_payment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginOptionsBinding bind(@NonNull View rootView) {
        int id;
        // The three lookups run in field order, and the first null exits this block with id naming
        // that view.
        missingId: {
            id = R.id.btn_login_email_otp;
            MaterialButton emailOtpButton = ViewBindings.findChildViewById(rootView, id);
            if (emailOtpButton == null) {
                break missingId;
            }

            id = R.id.btn_login_google;
            MaterialButton googleButton = ViewBindings.findChildViewById(rootView, id);
            if (googleButton == null) {
                break missingId;
            }

            id = R.id.txt_terms_and_privacy;
            AppCompatTextView termsText = ViewBindings.findChildViewById(rootView, id);
            if (termsText == null) {
                break missingId;
            }

            // The cast assumes the layout root is a LinearLayoutCompat; any other root type throws
            // ClassCastException here.
            return new LoginOptionsBinding((LinearLayoutCompat) rootView, emailOtpButton,
                    googleButton, termsText);
        }
        // Reached only after a break; the resource name lets the error identify the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
