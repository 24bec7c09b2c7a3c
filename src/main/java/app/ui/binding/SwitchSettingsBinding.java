package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Abstract holder for the settings screen's views. Several names do not match the types:
 * btnYourPsychicDetails is a SwitchMaterial, and llBuyCredits, llContactUs and llEarnFreeCredits
 * are text views. Callers should go by the declared types.
 */
public abstract class SwitchSettingsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnLoginOrSignUp;

  @NonNull
  public final AppCompatTextView btnWhyToLogin;

  @NonNull
  public final SwitchMaterial btnYourPsychicDetails;

  @NonNull
  public final AppCompatTextView btnYourTwoDartDetails;

  @NonNull
  public final AppCompatImageButton ibClose;

  @NonNull
  public final LinearLayoutCompat llBirthDate;

  @NonNull
  public final LinearLayoutCompat llBirthTime;

  @NonNull
  public final LinearLayoutCompat llBlock;

  @NonNull
  public final LinearLayoutCompat llBlur;

  @NonNull
  public final AppCompatTextView llBuyCredits;

  @NonNull
  public final AppCompatTextView llContactUs;

  @NonNull
  public final AppCompatTextView llEarnFreeCredits;

  @NonNull
  public final ProgressBar llPbBirthDate;

  @NonNull
  public final RelativeLayout rlLoginOrSignUp;

  @NonNull
  public final RelativeLayout rlYourDetails;

  @NonNull
  public final AppCompatTextView termsAndConditions;

  @NonNull
  public final LinearLayoutCompat themeSwitch;

  @NonNull
  public final AppCompatTextView titleIsNotify;

  @NonNull
  public final LinearLayout topView;

  @NonNull
  public final AppCompatTextView txtBirthDate;

  @NonNull
  public final TextView txtBirthTime;

  @NonNull
  public final TextView txtBlock;

  @NonNull
  public final AppCompatTextView txtLogin;

  @NonNull
  public final AppCompatTextView txtOr;

  @NonNull
  public final AppCompatTextView txtSignUp;

  @NonNull
  public final AppCompatTextView txtVersion;

  @NonNull
  public final AppCompatTextView txtYourDetails;

  protected SwitchSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnLoginOrSignUp, AppCompatTextView btnWhyToLogin,
      SwitchMaterial btnYourPsychicDetails, AppCompatTextView btnYourTwoDartDetails,
      AppCompatImageButton ibClose, LinearLayoutCompat llBirthDate, LinearLayoutCompat llBirthTime,
      LinearLayoutCompat llBlock, LinearLayoutCompat llBlur, AppCompatTextView llBuyCredits,
      AppCompatTextView llContactUs, AppCompatTextView llEarnFreeCredits,
      ProgressBar llPbBirthDate, RelativeLayout rlLoginOrSignUp, RelativeLayout rlYourDetails,
      AppCompatTextView termsAndConditions, LinearLayoutCompat themeSwitch,
      AppCompatTextView titleIsNotify, LinearLayout topView, AppCompatTextView txtBirthDate,
      TextView txtBirthTime, TextView txtBlock, AppCompatTextView txtLogin, AppCompatTextView txtOr,
      AppCompatTextView txtSignUp, AppCompatTextView txtVersion, AppCompatTextView txtYourDetails) {
    // The superclass must be set up before the fields are assigned, so this call stays first.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLoginOrSignUp = btnLoginOrSignUp;
    this.btnWhyToLogin = btnWhyToLogin;
    this.btnYourPsychicDetails = btnYourPsychicDetails;
    this.btnYourTwoDartDetails = btnYourTwoDartDetails;
    this.ibClose = ibClose;
    this.llBirthDate = llBirthDate;
    this.llBirthTime = llBirthTime;
    this.llBlock = llBlock;
    this.llBlur = llBlur;
    this.llBuyCredits = llBuyCredits;
    this.llContactUs = llContactUs;
    this.llEarnFreeCredits = llEarnFreeCredits;
    this.llPbBirthDate = llPbBirthDate;
    this.rlLoginOrSignUp = rlLoginOrSignUp;
    this.rlYourDetails = rlYourDetails;
    this.termsAndConditions = termsAndConditions;
    this.themeSwitch = themeSwitch;
    this.titleIsNotify = titleIsNotify;
    this.topView = topView;
    this.txtBirthDate = txtBirthDate;
    this.txtBirthTime = txtBirthTime;
    this.txtBlock = txtBlock;
    this.txtLogin = txtLogin;
    this.txtOr = txtOr;
    this.txtSignUp = txtSignUp;
    this.txtVersion = txtVersion;
    this.txtYourDetails = txtYourDetails;
  }
}
