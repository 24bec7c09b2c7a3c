/*
 * Binds the views of the activity_login layout to typed final fields so code can reach each widget
 * through a field. inflate builds the view tree from that layout and hands its root to bind. bind
 * looks up every required id, casts each result to its declared type, and only then calls the
 * private constructor, so an instance exists only when every field is set. The first lookup that
 * finds nothing stops bind with a NullPointerException that names the missing id. The object holds
 * no other state: getRoot returns the root RelativeLayout, and each field points straight at a
 * view inside that tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;

import com.google.android.material.button.MaterialButton;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import uf.R;

/**
 * Implements ViewBinding, whose only contract is getRoot; the rest is public final fields filled
 * once by the constructor and never reassigned.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed only through getRoot; bind casts the view it was given to
   * RelativeLayout before it is stored here.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnLoginEmailBig;

  @NonNull
  public final MaterialButton btnLoginEmailSmall;

  @NonNull
  public final MaterialButton btnLoginFacebookBig;

  @NonNull
  public final MaterialButton btnLoginFacebookSmall;

  @NonNull
  public final MaterialButton btnLoginGoogleBig;

  @NonNull
  public final MaterialButton btnLoginGoogleSmall;

  @NonNull
  public final MaterialButton btnLoginKakaoBig;

  @NonNull
  public final MaterialButton btnLoginPhoneNumber;

  @NonNull
  public final MaterialButton btnLoginPhoneNumberNext;

  @NonNull
  public final MaterialButton btnLoginSuggestion;

  @NonNull
  public final CountryCodePicker ccp;

  @NonNull
  public final ComposeView cvSignUpButtons;

  @NonNull
  public final LinearLayoutCompat divider;

  @NonNull
  public final EditText editProfilePhone;

  /**
   * Typed as plain View because bind stores the lookup result without a cast, so a view of any
   * class with this id is accepted; cast it before using subclass methods.
   */
  @NonNull
  public final View ivPostPayment;

  @NonNull
  public final LinearLayoutCompat llBottom;

  @NonNull
  public final LinearLayoutCompat llBottomOldView;

  @NonNull
  public final LinearLayoutCompat llEmailNotVerified;

  @NonNull
  public final LinearLayoutCompat llLoginSignupLabel;

  @NonNull
  public final LinearLayoutCompat llLoginSignupLabelMobileLogin;

  @NonNull
  public final LinearLayoutCompat llMobileLogin;

  @NonNull
  public final LinearLayoutCompat llOrContinueWith;

  @NonNull
  public final LinearLayoutCompat llSignUpOrSkip;

  @NonNull
  public final LinearLayoutCompat llSignUpOrSkipMobileLogin;

  @NonNull
  public final LinearLayoutCompat llSuggestLogin;

  @NonNull
  public final LinearLayoutCompat llTop;

  @NonNull
  public final LinearLayoutCompat mobileLoginDivider;

  @NonNull
  public final LinearLayout phoneNumberContainer;

  /**
   * A nested binding rather than a view: bind finds the view with id rl_progress and passes it to
   * ProgressLayoutBinding.bind, and that layout's views are reached through this object.
   */
  @NonNull
  public final ProgressLayoutBinding rlProgress;

  @NonNull
  public final TextView tvMobileLoginTitle;

  @NonNull
  public final TextView tvMobileLoginTitleError;

  @NonNull
  public final TextView tvMobileLoginTitleOld;

  @NonNull
  public final AppCompatTextView txtContinueWith;

  @NonNull
  public final AppCompatTextView txtDescEmailVerify;

  @NonNull
  public final AppCompatTextView txtLoginSignup;

  @NonNull
  public final AppCompatTextView txtLoginSignupLabel;

  @NonNull
  public final AppCompatTextView txtLoginSignupLabelMobileLogin;

  @NonNull
  public final AppCompatTextView txtLoginSignupMobileLogin;

  @NonNull
  public final AppCompatTextView txtMessageSuggestion;

  @NonNull
  public final AppCompatTextView txtSignUp;

  @NonNull
  public final AppCompatTextView txtSignUpMobileLogin;

  @NonNull
  public final AppCompatTextView txtSkipLogin;

  @NonNull
  public final AppCompatTextView txtSkipLoginMobileLogin;

  @NonNull
  public final AppCompatTextView txtTermsAndPrivacy;

  @NonNull
  public final AppCompatTextView txtTermsAndPrivacyMobileLogin;

  @NonNull
  public final AppCompatTextView txtTitle;

  @NonNull
  public final AppCompatTextView txtTitleEmailVerify;

  /**
   * Private, so bind is the only way to create an instance; parameters arrive in field order and
   * are stored unchanged, with no null checks here, relying on bind having checked each one.
   */
  private ActivityLoginBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton btnLoginEmailBig,
      @NonNull MaterialButton btnLoginEmailSmall, @NonNull MaterialButton btnLoginFacebookBig,
      @NonNull MaterialButton btnLoginFacebookSmall, @NonNull MaterialButton btnLoginGoogleBig,
      @NonNull MaterialButton btnLoginGoogleSmall, @NonNull MaterialButton btnLoginKakaoBig,
      @NonNull MaterialButton btnLoginPhoneNumber, @NonNull MaterialButton btnLoginPhoneNumberNext,
      @NonNull MaterialButton btnLoginSuggestion, @NonNull CountryCodePicker ccp,
      @NonNull ComposeView cvSignUpButtons, @NonNull LinearLayoutCompat divider,
      @NonNull EditText editProfilePhone, @NonNull View ivPostPayment,
      @NonNull LinearLayoutCompat llBottom, @NonNull LinearLayoutCompat llBottomOldView,
      @NonNull LinearLayoutCompat llEmailNotVerified, @NonNull LinearLayoutCompat llLoginSignupLabel,
      @NonNull LinearLayoutCompat llLoginSignupLabelMobileLogin,
      @NonNull LinearLayoutCompat llMobileLogin, @NonNull LinearLayoutCompat llOrContinueWith,
      @NonNull LinearLayoutCompat llSignUpOrSkip, @NonNull LinearLayoutCompat llSignUpOrSkipMobileLogin,
      @NonNull LinearLayoutCompat llSuggestLogin, @NonNull LinearLayoutCompat llTop,
      @NonNull LinearLayoutCompat mobileLoginDivider,
      @NonNull LinearLayout phoneNumberContainer, @NonNull ProgressLayoutBinding rlProgress,
      @NonNull TextView tvMobileLoginTitle, @NonNull TextView tvMobileLoginTitleError,
      @NonNull TextView tvMobileLoginTitleOld, @NonNull AppCompatTextView txtContinueWith,
      @NonNull AppCompatTextView txtDescEmailVerify, @NonNull AppCompatTextView txtLoginSignup,
      @NonNull AppCompatTextView txtLoginSignupLabel, @NonNull AppCompatTextView txtLoginSignupLabelMobileLogin,
      @NonNull AppCompatTextView txtLoginSignupMobileLogin, @NonNull AppCompatTextView txtMessageSuggestion,
      @NonNull AppCompatTextView txtSignUp, @NonNull AppCompatTextView txtSignUpMobileLogin,
      @NonNull AppCompatTextView txtSkipLogin, @NonNull AppCompatTextView txtSkipLoginMobileLogin,
      @NonNull AppCompatTextView txtTermsAndPrivacy,
      @NonNull AppCompatTextView txtTermsAndPrivacyMobileLogin, @NonNull AppCompatTextView txtTitle,
      @NonNull AppCompatTextView txtTitleEmailVerify) {
    this.rootView = rootView;
    this.btnLoginEmailBig = btnLoginEmailBig;
    this.btnLoginEmailSmall = btnLoginEmailSmall;
    this.btnLoginFacebookBig = btnLoginFacebookBig;
    this.btnLoginFacebookSmall = btnLoginFacebookSmall;
    this.btnLoginGoogleBig = btnLoginGoogleBig;
    this.btnLoginGoogleSmall = btnLoginGoogleSmall;
    this.btnLoginKakaoBig = btnLoginKakaoBig;
    this.btnLoginPhoneNumber = btnLoginPhoneNumber;
    this.btnLoginPhoneNumberNext = btnLoginPhoneNumberNext;
    this.btnLoginSuggestion = btnLoginSuggestion;
    this.ccp = ccp;
    this.cvSignUpButtons = cvSignUpButtons;
    this.divider = divider;
    this.editProfilePhone = editProfilePhone;
    this.ivPostPayment = ivPostPayment;
    this.llBottom = llBottom;
    this.llBottomOldView = llBottomOldView;
    this.llEmailNotVerified = llEmailNotVerified;
    this.llLoginSignupLabel = llLoginSignupLabel;
    this.llLoginSignupLabelMobileLogin = llLoginSignupLabelMobileLogin;
    this.llMobileLogin = llMobileLogin;
    this.llOrContinueWith = llOrContinueWith;
    this.llSignUpOrSkip = llSignUpOrSkip;
    this.llSignUpOrSkipMobileLogin = llSignUpOrSkipMobileLogin;
    this.llSuggestLogin = llSuggestLogin;
    this.llTop = llTop;
    this.mobileLoginDivider = mobileLoginDivider;
    this.phoneNumberContainer = phoneNumberContainer;
    this.rlProgress = rlProgress;
    this.tvMobileLoginTitle = tvMobileLoginTitle;
    this.tvMobileLoginTitleError = tvMobileLoginTitleError;
    this.tvMobileLoginTitleOld = tvMobileLoginTitleOld;
    this.txtContinueWith = txtContinueWith;
    this.txtDescEmailVerify = txtDescEmailVerify;
    this.txtLoginSignup = txtLoginSignup;
    this.txtLoginSignupLabel = txtLoginSignupLabel;
    this.txtLoginSignupLabelMobileLogin = txtLoginSignupLabelMobileLogin;
    this.txtLoginSignupMobileLogin = txtLoginSignupMobileLogin;
    this.txtMessageSuggestion = txtMessageSuggestion;
    this.txtSignUp = txtSignUp;
    this.txtSignUpMobileLogin = txtSignUpMobileLogin;
    this.txtSkipLogin = txtSkipLogin;
    this.txtSkipLoginMobileLogin = txtSkipLoginMobileLogin;
    this.txtTermsAndPrivacy = txtTermsAndPrivacy;
    this.txtTermsAndPrivacyMobileLogin = txtTermsAndPrivacyMobileLogin;
    this.txtTitle = txtTitle;
    this.txtTitleEmailVerify = txtTitleEmailVerify;
  }

  /**
   * Returns the view bind received, already cast to RelativeLayout, so no lookup or allocation
   * happens here.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and attachToParent false, so the new tree
   * is not added to any ViewGroup.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because parent.addView is then called; a null
   * parent is allowed only with false.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so LayoutInflater returns the layout's
    // own root rather than parent; a non-null parent still lets the inflater build layout params
    // for that root from the parent's type.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // Attaching by hand after inflation keeps root as the value handed to bind; addView without an
    // index places it after parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing id in the inflated tree surfaces here as bind's NullPointerException, after the
    // view may already have been added to parent.
    return bind(root);
  }

  /**
   * Also works on a tree inflated elsewhere: rootView must itself be a RelativeLayout and must
   * contain every id below, each of the declared class, or this method throws.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives a break; each step assigns it
    // before the lookup, so after a break it holds exactly the id that came back null.
    int id;
    // Labeled block used as a forward jump: any failed lookup breaks out to the error path below,
    // and the only normal exit is the return at the end of the block.
    missingId: {
      // Lookups run in field order, so when several views are missing only the first in this
      // sequence is reported; for example, with btn_login_email_big present and
      // btn_login_email_small absent, the second step breaks with id set to
      // R.id.btn_login_email_small.
      id = R.id.btn_login_email_big;
      // findChildViewById searches the views inside rootView; the cast is unchecked, so a view
      // with the right id but another class throws ClassCastException here instead of the
      // missing-id error.
      MaterialButton btnLoginEmailBig = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnLoginEmailBig == null) {
        break missingId;
      }

      id = R.id.btn_login_email_small;
      MaterialButton btnLoginEmailSmall = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnLoginEmailSmall == null) {
        break missingId;
      }

      id = R.id.btn_login_facebook_big;
      MaterialButton btnLoginFacebookBig = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnLoginFacebookBig == null) {
        break missingId;
      }

      id = R.id.btn_login_facebook_small;
      MaterialButton btnLoginFacebookSmall = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnLoginFacebookSmall == null) {
        break missingId;
      }

      id = R.id.btn_login_google_big;
      MaterialButton btnLoginGoogleBig = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnLoginGoogleBig == null) {
        break missingId;
      }

      id = R.id.btn_login_google_small;
      MaterialButton btnLoginGoogleSmall = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnLoginGoogleSmall == null) {
        break missingId;
      }

      id = R.id.btn_login_kakao_big;
      MaterialButton btnLoginKakaoBig = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnLoginKakaoBig == null) {
        break missingId;
      }

      id = R.id.btn_login_phone_number;
      MaterialButton btnLoginPhoneNumber = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnLoginPhoneNumber == null) {
        break missingId;
      }

      id = R.id.btn_login_phone_number_next;
      MaterialButton btnLoginPhoneNumberNext = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnLoginPhoneNumberNext == null) {
        break missingId;
      }

      id = R.id.btn_login_suggestion;
      MaterialButton btnLoginSuggestion = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnLoginSuggestion == null) {
        break missingId;
      }

      // Needs a CountryCodePicker or a subclass; a plain view with id ccp fails this cast.
      id = R.id.ccp;
      CountryCodePicker ccp = (CountryCodePicker) ViewBindings.findChildViewById(rootView, id);
      if (ccp == null) {
        break missingId;
      }

      // Only the ComposeView host is found; bind sets no content on it and looks nothing up inside
      // it.
      id = R.id.cv_sign_up_buttons;
      ComposeView cvSignUpButtons = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (cvSignUpButtons == null) {
        break missingId;
      }

      id = R.id.divider;
      LinearLayoutCompat divider = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.edit_profile_phone;
      EditText editProfilePhone = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editProfilePhone == null) {
        break missingId;
      }

      // No cast here, so whatever view carries iv_post_payment is accepted, which matches the
      // plain View field.
      id = R.id.iv_post_payment;
      View ivPostPayment = ViewBindings.findChildViewById(rootView, id);
      if (ivPostPayment == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayoutCompat llBottom = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.ll_bottom_old_view;
      LinearLayoutCompat llBottomOldView = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (llBottomOldView == null) {
        break missingId;
      }

      id = R.id.ll_email_not_verified;
      LinearLayoutCompat llEmailNotVerified = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (llEmailNotVerified == null) {
        break missingId;
      }

      id = R.id.ll_login_signup_label;
      LinearLayoutCompat llLoginSignupLabel = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (llLoginSignupLabel == null) {
        break missingId;
      }

      id = R.id.ll_login_signup_label_mobile_login;
      LinearLayoutCompat llLoginSignupLabelMobileLogin = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (llLoginSignupLabelMobileLogin == null) {
        break missingId;
      }

      id = R.id.ll_mobile_login;
      LinearLayoutCompat llMobileLogin = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (llMobileLogin == null) {
        break missingId;
      }

      id = R.id.ll_or_continue_with;
      LinearLayoutCompat llOrContinueWith = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (llOrContinueWith == null) {
        break missingId;
      }

      id = R.id.ll_sign_up_or_skip;
      LinearLayoutCompat llSignUpOrSkip = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (llSignUpOrSkip == null) {
        break missingId;
      }

      id = R.id.ll_sign_up_or_skip_mobile_login;
      LinearLayoutCompat llSignUpOrSkipMobileLogin = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (llSignUpOrSkipMobileLogin == null) {
        break missingId;
      }

      id = R.id.ll_suggest_login;
      LinearLayoutCompat llSuggestLogin = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (llSuggestLogin == null) {
        break missingId;
      }

      id = R.id.ll_top;
      LinearLayoutCompat llTop = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.mobile_login_divider;
      LinearLayoutCompat mobileLoginDivider = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (mobileLoginDivider == null) {
        break missingId;
      }

      id = R.id.phone_number_container;
      LinearLayout phoneNumberContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberContainer == null) {
        break missingId;
      }

      // Found first as a plain View, and the null check runs before the nested bind, so a missing
      // view is reported under rl_progress itself.
      id = R.id.rl_progress;
      View rlProgress = ViewBindings.findChildViewById(rootView, id);
      if (rlProgress == null) {
        break missingId;
      }
      // Lookups inside this view are left to ProgressLayoutBinding.bind; this method only checks
      // that the view with id rl_progress exists.
      ProgressLayoutBinding binding_rlProgress = ProgressLayoutBinding.bind(rlProgress);

      // These three are cast to the platform TextView, so a TextView of any subclass, AppCompat
      // included, satisfies them.
      id = R.id.tv_mobile_login_title;
      TextView tvMobileLoginTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMobileLoginTitle == null) {
        break missingId;
      }

      id = R.id.tv_mobile_login_title_error;
      TextView tvMobileLoginTitleError = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMobileLoginTitleError == null) {
        break missingId;
      }

      id = R.id.tv_mobile_login_title_old;
      TextView tvMobileLoginTitleOld = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMobileLoginTitleOld == null) {
        break missingId;
      }

      // From here on, each lookup is cast to AppCompatTextView, which a plain platform TextView
      // does not satisfy.
      id = R.id.txt_continue_with;
      AppCompatTextView txtContinueWith = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtContinueWith == null) {
        break missingId;
      }

      id = R.id.txt_desc_email_verify;
      AppCompatTextView txtDescEmailVerify = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDescEmailVerify == null) {
        break missingId;
      }

      id = R.id.txt_login_signup;
      AppCompatTextView txtLoginSignup = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLoginSignup == null) {
        break missingId;
      }

      id = R.id.txt_login_signup_label;
      AppCompatTextView txtLoginSignupLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLoginSignupLabel == null) {
        break missingId;
      }

      id = R.id.txt_login_signup_label_mobile_login;
      AppCompatTextView txtLoginSignupLabelMobileLogin = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLoginSignupLabelMobileLogin == null) {
        break missingId;
      }

      id = R.id.txt_login_signup_mobile_login;
      AppCompatTextView txtLoginSignupMobileLogin = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLoginSignupMobileLogin == null) {
        break missingId;
      }

      id = R.id.txt_message_suggestion;
      AppCompatTextView txtMessageSuggestion = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtMessageSuggestion == null) {
        break missingId;
      }

      id = R.id.txt_sign_up;
      AppCompatTextView txtSignUp = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtSignUp == null) {
        break missingId;
      }

      id = R.id.txt_sign_up_mobile_login;
      AppCompatTextView txtSignUpMobileLogin = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtSignUpMobileLogin == null) {
        break missingId;
      }

      id = R.id.txt_skip_login;
      AppCompatTextView txtSkipLogin = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtSkipLogin == null) {
        break missingId;
      }

      id = R.id.txt_skip_login_mobile_login;
      AppCompatTextView txtSkipLoginMobileLogin = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtSkipLoginMobileLogin == null) {
        break missingId;
      }

      id = R.id.txt_terms_and_privacy;
      AppCompatTextView txtTermsAndPrivacy = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTermsAndPrivacy == null) {
        break missingId;
      }

      id = R.id.txt_terms_and_privacy_mobile_login;
      AppCompatTextView txtTermsAndPrivacyMobileLogin = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTermsAndPrivacyMobileLogin == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView txtTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Last of the 47 lookups; getting past this check means every child view was found.
      id = R.id.txt_title_email_verify;
      AppCompatTextView txtTitleEmailVerify = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitleEmailVerify == null) {
        break missingId;
      }

      // The root is cast with no id check, so a root that is not a RelativeLayout throws
      // ClassCastException only here, after every child lookup has passed; rlProgress goes in as
      // its binding, not as the raw view.
      return new ActivityLoginBinding((RelativeLayout) rootView, btnLoginEmailBig,
          btnLoginEmailSmall, btnLoginFacebookBig, btnLoginFacebookSmall, btnLoginGoogleBig,
          btnLoginGoogleSmall, btnLoginKakaoBig, btnLoginPhoneNumber, btnLoginPhoneNumberNext,
          btnLoginSuggestion, ccp, cvSignUpButtons, divider, editProfilePhone, ivPostPayment,
          llBottom, llBottomOldView, llEmailNotVerified, llLoginSignupLabel,
          llLoginSignupLabelMobileLogin, llMobileLogin, llOrContinueWith, llSignUpOrSkip,
          llSignUpOrSkipMobileLogin, llSuggestLogin, llTop, mobileLoginDivider, phoneNumberContainer,
          binding_rlProgress, tvMobileLoginTitle, tvMobileLoginTitleError, tvMobileLoginTitleOld,
          txtContinueWith, txtDescEmailVerify, txtLoginSignup, txtLoginSignupLabel,
          txtLoginSignupLabelMobileLogin, txtLoginSignupMobileLogin, txtMessageSuggestion,
          txtSignUp, txtSignUpMobileLogin, txtSkipLogin, txtSkipLoginMobileLogin,
          txtTermsAndPrivacy, txtTermsAndPrivacyMobileLogin, txtTitle, txtTitleEmailVerify);
    }
    // Reached only through a break, since the block ends in a return; getResourceName turns the
    // failing id into its full resource name in package:type/entry form, so the message names the
    // view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that name; if txt_title alone were absent, it
    // would end with the resource name for txt_title.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
