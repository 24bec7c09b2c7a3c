/*
 * Binds a bottom-sheet layout with a CoordinatorLayout root that holds two MaterialButtons, a top
 * FrameLayout and three text views. inflate builds the tree from otp_registration_bottom_sheet and
 * calls bind. bind finds six children by ID and returns a binding only when all six are present.
 * The first missing ID ends the search with a NullPointerException that names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;

import resources.IdRes;
import resources.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OtpRegistrationBottomSheetBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Field names are shorter than their IDs: emailOtpButton comes from btn_login_email_otp and
     * googleLoginButton from btn_login_google. The three text views come from txt_sub_title,
     * txt_terms_and_privacy and txt_title.
     */
    @NonNull
    public final MaterialButton emailOtpButton;

    @NonNull
    public final MaterialButton googleLoginButton;

    @NonNull
    public final FrameLayout topContainer;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView termsText;

    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Private, so bind is the only way to build one. The three AppCompatTextView parameters share
     * a type, so their order must match the field assignments.
     */
    private OtpRegistrationBottomSheetBinding(@NonNull CoordinatorLayout rootView,
            @NonNull MaterialButton emailOtpButton, @NonNull MaterialButton googleLoginButton,
            @NonNull FrameLayout topContainer, @NonNull AppCompatTextView subtitleText,
            @NonNull AppCompatTextView termsText, @NonNull AppCompatTextView titleText) {
        this.rootView = rootView;
        this.emailOtpButton = emailOtpButton;
        this.googleLoginButton = googleLoginButton;
        this.topContainer = topContainer;
        this.subtitleText = subtitleText;
        this.termsText = termsText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OtpRegistrationBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false so the root gets layout params from parent, then adds
        // it by hand; a null parent with attachToParent set to true makes addView throw.
        View root = inflater.inflate(LayoutRes.otp_registration_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OtpRegistrationBottomSheetBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id first, so a break leaves id holding the missing view's ID. For
        // example, if both buttons are found but top_container is not, the message names
        // top_container.
        missingId: {
            id = IdRes.btn_login_email_otp;
            MaterialButton emailOtpButton = ViewBindings.findChildViewById(rootView, id);
            if (emailOtpButton == null) {
                break missingId;
            }

            id = IdRes.btn_login_google;
            MaterialButton googleLoginButton = ViewBindings.findChildViewById(rootView, id);
            if (googleLoginButton == null) {
                break missingId;
            }

            id = IdRes.top_container;
            FrameLayout topContainer = ViewBindings.findChildViewById(rootView, id);
            if (topContainer == null) {
                break missingId;
            }

            id = IdRes.txt_sub_title;
            AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = IdRes.txt_terms_and_privacy;
            AppCompatTextView termsText = ViewBindings.findChildViewById(rootView, id);
            if (termsText == null) {
                break missingId;
            }

            id = IdRes.txt_title;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root is cast only here, after all six lookups have succeeded, so a root that is
            // not a CoordinatorLayout throws ClassCastException instead of the missing-ID
            // exception.
            return new OtpRegistrationBottomSheetBinding((CoordinatorLayout) rootView,
                    emailOtpButton, googleLoginButton, topContainer, subtitleText, termsText,
                    titleText);
        }
        // Reached only through a break; the numeric ID becomes its readable resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
