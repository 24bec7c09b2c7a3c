/*
 * Collects the views of an email or phone login screen as final fields and offers two static
 * factories that inflate its layout. The constructor only assigns references that a subclass has
 * already resolved, and hands the component, root and local field count to ViewDataBinding. The
 * one-argument inflate passes the default component to the two-argument one. That one inflates the
 * layout detached and wraps it in a SignupFormBinding, so callers get that subclass typed as this
 * abstract class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mukesh.OtpView;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import resources.LayoutRes;

public abstract class EmailPhoneLoginBinding extends ViewDataBinding {
    @NonNull public final MaterialButton continueButton;
    @NonNull public final CountryCodePicker countryCodePicker;
    @NonNull public final ComposeView composeView;
    @NonNull public final TextInputEditText firstInput;
    @NonNull public final TextInputEditText secondInput;
    @NonNull public final TextInputEditText thirdInput;
    @NonNull public final AppCompatEditText codeInput;
    @NonNull public final AppCompatImageButton backButton;
    @NonNull public final TextInputLayout firstInputLayout;
    @NonNull public final TextInputLayout secondInputLayout;
    @NonNull public final TextInputLayout thirdInputLayout;
    @NonNull public final LinearLayoutCompat buttonsContainer;
    @NonNull public final MaterialCardView cardView;
    @NonNull public final OtpView otpView;
    /**
     * Holds a nested binding for an included layout rather than a view; the included views are
     * reached through that binding's own fields.
     */
    @NonNull public final ProgressLayoutBinding toolbarBinding;
    @NonNull public final ScrollView scrollView;
    @NonNull public final AppCompatTextView titleText;
    @NonNull public final AppCompatTextView subtitleText;
    @NonNull public final AppCompatTextView footerText;

    /**
     * Only assigns: every reference arrives already resolved from the caller, and the base class
     * receives the component, the root and the count of observable local fields it should track.
     * The fields are final, so they cannot be repointed later.
     */
    protected EmailPhoneLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton continueButton, CountryCodePicker countryCodePicker, ComposeView composeView,
      TextInputEditText firstInput, TextInputEditText secondInput, TextInputEditText thirdInput,
      AppCompatEditText codeInput, AppCompatImageButton backButton,
      TextInputLayout firstInputLayout, TextInputLayout secondInputLayout,
      TextInputLayout thirdInputLayout, LinearLayoutCompat buttonsContainer,
      MaterialCardView cardView, OtpView otpView, ProgressLayoutBinding toolbarBinding,
      ScrollView scrollView, AppCompatTextView titleText, AppCompatTextView subtitleText,
      AppCompatTextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.continueButton = continueButton;
        this.countryCodePicker = countryCodePicker;
        this.composeView = composeView;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.codeInput = codeInput;
        this.backButton = backButton;
        this.firstInputLayout = firstInputLayout;
        this.secondInputLayout = secondInputLayout;
        this.thirdInputLayout = thirdInputLayout;
        this.buttonsContainer = buttonsContainer;
        this.cardView = cardView;
        this.otpView = otpView;
        this.toolbarBinding = toolbarBinding;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

    @NonNull
    public static EmailPhoneLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // the default component is looked up and passed on
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout is inflated with a null parent and attachToRoot false, so the returned root is
     * detached and the caller must add getRoot() to a hierarchy. The component is cast to
     * DataBindingComponent before use: an object of another type throws ClassCastException, while
     * null passes the cast.
     */
    @NonNull
    public static EmailPhoneLoginBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
        // Built directly as the generated binding the binder mapper names for this layout.
        return new SignupFormBinding((DataBindingComponent) component,
            inflater.inflate(LayoutRes.activity_email_phone_login, null, false));
    }
}
