/*
 * Holds typed references to the views of the account-creation layout, so callers reach the name,
 * email, password, phone, referral and terms inputs, their layouts, the submit button and an
 * embedded progress binding without lookups. The fields are final and set once by the protected
 * constructor, which a concrete subclass calls after locating each view. Both inflate overloads
 * end in the two-argument one, which inflates activity_create_new_account without a parent and
 * wraps the view in a RegistrationFormBinding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

public abstract class CreateAccountBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton submit;

  @NonNull
  public final AppCompatCheckBox termsCheckBox;

  @NonNull
  public final CountryCodePicker countryPicker;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final AppCompatEditText edtPhoneNumber;

  @NonNull
  public final TextInputEditText referralInput;

  @NonNull
  public final AppCompatImageButton clearButton;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputLayout referralLayout;

  @NonNull
  public final MaterialCardView mobileLayout;

  /**
   * A nested binding object rather than a view, so the included layout's views are reached through
   * its own fields.
   */
  @NonNull
  public final ProgressLayoutBinding progress;

  @NonNull
  public final AppCompatTextView headline;

  protected CreateAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton submit, AppCompatCheckBox termsCheckBox, CountryCodePicker countryPicker,
      TextInputEditText emailInput, TextInputEditText nameInput, TextInputEditText passwordInput,
      AppCompatEditText edtPhoneNumber, TextInputEditText referralInput, AppCompatImageButton clearButton,
      TextInputLayout emailLayout, TextInputLayout nameLayout, TextInputLayout passwordLayout,
      TextInputLayout referralLayout, MaterialCardView mobileLayout, ProgressLayoutBinding progress,
      AppCompatTextView headline) {
    // _localFieldCount goes to ViewDataBinding, which sizes its per-field observer slots from it;
    // the caller of this constructor decides the value.
    super(_bindingComponent, _root, _localFieldCount);
    this.submit = submit;
    this.termsCheckBox = termsCheckBox;
    this.countryPicker = countryPicker;
    this.emailInput = emailInput;
    this.nameInput = nameInput;
    this.passwordInput = passwordInput;
    this.edtPhoneNumber = edtPhoneNumber;
    this.referralInput = referralInput;
    this.clearButton = clearButton;
    this.emailLayout = emailLayout;
    this.nameLayout = nameLayout;
    this.passwordLayout = passwordLayout;
    this.referralLayout = referralLayout;
    this.mobileLayout = mobileLayout;
    this.progress = progress;
    this.headline = headline;
  }

  /**
   * Uses the process-wide default DataBindingComponent held by DataBindingUtil, which may be null.
   */
  @NonNull
  public static CreateAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // The default component is read and passed to the overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * component may be null; it is cast to DataBindingComponent before use, so a non-null object of
   * any other type throws ClassCastException.
   */
  @NonNull
  public static CreateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflated detached from any parent; the caller attaches the root view. Built directly
    // as the generated binding the binder mapper names for this layout.
    return new RegistrationFormBinding((DataBindingComponent) component,
        inflater.inflate(R.layout.activity_create_new_account, null, false));
  }
}
