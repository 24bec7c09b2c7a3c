/*
 * Runs the account sign-up screen. It builds a form whose extra profile fields come from the
 * organisation config, validates what the user typed, can verify the phone number with a one-time
 * code, and then creates the account and logs in. onCreate inflates each extra field into
 * innerContainer and tags its view with the field key. attemptSignUp later walks the same config,
 * finds those views by tag and fills signUpPayload. When phone verification is on, the first
 * attempt only sends a code and opens a bottom sheet, and the sheet's onSubmit runs attemptSignUp
 * again with the code. File fields go through the image picker, onActivityResult and uploadFile,
 * which store the server's file name in uploadedFiles for the payload.
 */
package com.galridex.reader.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.fragments.OtpBottomSheetFragment;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.SessionUtility;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.tabs.HomeTab;
import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.AnimKeys;
import resources.ColorRes;
import resources.IdRes;
import resources.IntegerRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * Acts as the listener for the one-time-code bottom sheet. onSubmit and onResend both feed back
 * into attemptSignUp.
 */
public class UserSignUpActivity extends AppCompatActivity implements OtpBottomSheetFragment.OtpListener {
    /**
     * One dialog is shared by SignUpTask and the upload task, and each creates it only when it is
     * null. The upload task sets it back to null after dismissing it, so the next task builds a
     * new one with its own message.
     */
    public ProgressDialog progressDialog;
    /**
     * Both URLs are filled in onCreate from the session domain and read later by the two clickable
     * spans on the terms checkbox.
     */
    String privacyUrl = "", termsUrl = "";
    /**
     * Holds the phone field's displayName from the config and becomes the phone input's hint.
     */
    String phoneDisplayName = "";
    /**
     * This object lives as long as the activity, so keys from an earlier attempt stay in it unless
     * a later attempt overwrites or removes them. Each attempt adds to it in attemptSignUp and
     * again in SignUpTask.doInBackground.
     */
    JSONObject signUpPayload = new JSONObject();
    private EditText nameEdt, emailEdt, passwordEdt, phoneEdt, referralCodeEdt;
    private LinearLayout innerContainer;
    private SignUpTask signUpTask;
    private ApplicationLevel appLevel;
    private TextInputLayout emailLayout, nameLayout, passwordLayout;
    /**
     * All three come from the launching intent. They are passed on to the SSO or login screen and
     * decide where the user goes after a successful sign-up.
     */
    private String cartReady, courseWebUrl, goToTab;
    /**
     * Set only for one particular package-name resource. When set, the phone input is capped at 10
     * characters and attemptSignUp requires exactly 10.
     */
    private boolean limitToTenDigitPhone = false;
    private boolean bookEntityFlag;
    private SessionUtility session;

    private CountryCodePicker countryCodePicker;

    private CheckBox termsCheckBox;
    private CheckBox marketingCheckBox;
    /**
     * True whenever the intent carries a "group" extra. In that case name, email and password
     * validation is skipped and SignUpTask takes email, name and tokens from intent extras, not
     * from the form.
     */
    private Boolean isSocialSignup = false;
    /**
     * Set when at least one config entry is marked part of sign-up. Only then does attemptSignUp
     * walk the config again to collect field values.
     */
    private boolean hasProfileFields = false;
    private boolean hasPhoneField = false;
    private boolean phoneRequired = false;
    /**
     * Maps a file field's key to the file name the server returned for its upload. attemptSignUp
     * puts that name in the payload, not the label text.
     */
    private final HashMap uploadedFiles = new HashMap();
    /**
     * Seeded with today's date each time the date picker opens, and used only as the dialog's
     * starting date.
     */
    private int pickerYear, pickerMonth, pickerDay;
    /**
     * The key of the file field whose upload button was tapped last. The picker result does not
     * carry the key, so onActivityResult reads it from here.
     */
    private String uploadFieldKey;

    /**
     * Holds the code typed in the bottom sheet. attemptSignUp adds it to the payload when called
     * with otpVerified true.
     */
    private String enteredOtp;

    /**
     * The send-code task and its bottom sheet. sendOtp cancels any earlier task before it starts a
     * new one.
     */
    private SendOtpTask otpTask;
    private OtpBottomSheetFragment otpDialog;
    /**
     * Set by onResend so that SendOtpTask.onPostExecute hides the resend button on the next
     * result.
     */
    boolean resendOtpPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = SessionUtility.getInstance(getApplicationContext());
        appLevel = ApplicationLevel.getInstance();
        // FLAG_SECURE stops screenshots and hides the window content in the recent-apps list while
        // this screen is shown.
        if (appLevel.isSecureScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        Intent intent = getIntent();
        // A "group" extra marks a sign-up that continues from a social login.
        isSocialSignup = (intent.getStringExtra("group") != null);
        cartReady = intent.getStringExtra("IS_CART_READY");
        if(intent.hasExtra("BOOK_ENTITY_FLAG")) {
            bookEntityFlag = getIntent().getBooleanExtra("BOOK_ENTITY_FLAG", false);
        }
        if(intent.hasExtra("COURSE_WEB_URL")) {
            courseWebUrl = intent.getStringExtra("COURSE_WEB_URL");
        }
        if (intent.hasExtra("GO_TO_TAB")) {
            goToTab = intent.getStringExtra("GO_TO_TAB");
        }
        // When the organisation uses SSO, the cart, tab and course extras are passed to
        // SSOActivity together with the configured sign-up URL, and this activity finishes.
        if (session.getOrgBoolean("ssoEnabled", false)) {
            Intent intent_sso = new Intent(UserSignUpActivity.this, SSOActivity.class);
            intent_sso.putExtra("IS_CART_READY", cartReady);
            intent_sso.putExtra("GO_TO_TAB", goToTab);
            intent_sso.putExtra("URL", session.getOrgString("ssoSignupUrl"));
            if(bookEntityFlag) {
                if(intent.hasExtra("COURSE_WEB_URL")) {
                    intent_sso.putExtra("COURSE_WEB_URL", intent.getStringExtra("COURSE_WEB_URL"));
                }
            }
            startActivity(intent_sso);
            finish();
        }
        setContentView(LayoutRes.activity_user_sign_up);

        // Storage permission is requested up front with request code 1. openImagePicker repeats
        // the same check before it opens the gallery.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!AppUtility.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this,
                    permissions,
                    1);
        }
        passwordEdt = (EditText) findViewById(IdRes.signup_password);
        emailEdt = (EditText) findViewById(IdRes.signup_email);
        nameEdt = (EditText) findViewById(IdRes.fname);
        innerContainer = (LinearLayout) findViewById(IdRes.inner_container);
        LinearLayout phoneContainer = (LinearLayout) findViewById(IdRes.phone_number_container);
        phoneEdt = (EditText) findViewById(IdRes.phone_number_edt);
        countryCodePicker = (CountryCodePicker) findViewById(IdRes.ccp);


        termsCheckBox = (CheckBox) findViewById(IdRes.terms_of_use);
        marketingCheckBox = (CheckBox) findViewById(IdRes.marketing_consent);
        Button signUpButton = (Button) findViewById(IdRes.signup_button);
        Button alreadyUserButton = (Button) findViewById(IdRes.already_user_button);
        LinearLayout referralLayout = (LinearLayout) findViewById(IdRes.referral_code_layout);
        CheckBox referralCheckBox = (CheckBox) findViewById(IdRes.referral_checkbox);
        referralCodeEdt = (EditText) findViewById(IdRes.referral_code);
        emailLayout = (TextInputLayout) findViewById(IdRes.input_layout_signup_email);
        nameLayout = (TextInputLayout) findViewById(IdRes.input_layout_fname);
        passwordLayout = (TextInputLayout) findViewById(IdRes.input_layout_signup_password);
        TextView referralLabel = (TextView)findViewById(IdRes.referral_label);
        TextView signUpHeader = (TextView)findViewById(IdRes.header);
        emailEdt.setHint(appLevel.localizedString(StringRes.email, "email"));
        passwordEdt.setHint(appLevel.localizedString(StringRes.createpassword, "createpassword"));
        nameEdt.setHint(appLevel.localizedString(StringRes.name, "name"));
        phoneEdt.setHint(appLevel.localizedString(StringRes.phone, "phone"));
        referralCodeEdt.setHint(appLevel.localizedString(StringRes.signup_ref_code, "signup_ref_code"));
        signUpButton.setText(appLevel.localizedString(StringRes.sign_up, "sign_up"));
        alreadyUserButton.setText(appLevel.localizedString(StringRes.alreadyuser, "alreadyuser"));
        referralLabel.setText(appLevel.localizedString(StringRes.signup_have_code, "signup_have_code"));
        signUpHeader.setText(appLevel.localizedString(StringRes.signup, "signup"));
        // Each edit in the email or password box runs that field's validator again. The name box's
        // watcher matches neither id, so it does nothing.
        passwordEdt.addTextChangedListener(new SignUpFieldWatcher(passwordEdt));
        emailEdt.addTextChangedListener(new SignUpFieldWatcher(emailEdt));
        nameEdt.addTextChangedListener(new SignUpFieldWatcher(nameEdt));
        // The package-name resource switches on the 10-digit phone rule, which is applied after
        // the profile fields are read.
        if (getResources().getString(StringRes.packageName).contains("exampleacademy")) {
            limitToTenDigitPhone = true;
        }
        // A social sign-up arrives with name and email already known. Both boxes are filled and
        // locked, the password box is hidden and the screen is relabelled as completing a profile.
        if (isSocialSignup) {
            nameEdt.setText(intent.getStringExtra("FNAME"));
            emailEdt.setText(intent.getStringExtra("EMAIL_ID"));
            emailEdt.setEnabled(false);
            nameEdt.setEnabled(false);
            passwordLayout.setVisibility(View.GONE);
            signUpHeader.setText("Complete your profile");
            findViewById(IdRes.divider).setVisibility(View.GONE);
            findViewById(IdRes.already_user_button).setVisibility(View.GONE);
            signUpButton.setText("Continue");
        }
        String domainName = session.getDomainName();
        if (!domainName.startsWith("http")) {
            domainName = "https://" + session.getDomainName();
        }
        String url = "/termsofuse";
        termsUrl = domainName + url + "?mobile";
        url = "/privacypolicy";
        privacyUrl = domainName + url + "?mobile";
        String tacString = getString(StringRes.terms_and_condition_lable);
        SpannableString spannableString = new SpannableString(tacString);
        // Opens the terms page in a browser custom tab. When AppUtility returns no custom-tab
        // intent, it falls back to WebviewActivity with a title and the URL.
        ClickableSpan termscClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CustomTabsIntent customTabLauncher = AppUtility.getBrowserCustomTabIntent(UserSignUpActivity.this);
                if (customTabLauncher != null) {
                    customTabLauncher.launchUrl(UserSignUpActivity.this, Uri.parse(termsUrl));
                } else {
                    Intent intent = new Intent(UserSignUpActivity.this, WebviewActivity.class);
                    intent.putExtra("TITLE", getString(StringRes.termsofuse));
                    intent.putExtra("URL", termsUrl);
                    startActivity(intent);
                }
            }
        };
        // Works like the terms span but opens the privacy page.
        ClickableSpan privacytaClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CustomTabsIntent customTabLauncher = AppUtility.getBrowserCustomTabIntent(UserSignUpActivity.this);
                if (customTabLauncher != null) {
                    customTabLauncher.launchUrl(UserSignUpActivity.this, Uri.parse(privacyUrl));
                } else {
                    Intent intent = new Intent(UserSignUpActivity.this, WebviewActivity.class);
                    intent.putExtra("TITLE", getString(StringRes.privacypolicy));
                    intent.putExtra("URL", privacyUrl);
                    startActivity(intent);
                }
            }
        };
        // Each of two fixed character ranges of the label gets a click handler, the blue colour
        // and an underline. The first range opens the terms page and the second opens the privacy
        // page.
        spannableString.setSpan(termscClick, 15, 27, 0);
        spannableString.setSpan(privacytaClick, 32, 46, 0);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes.galridex_blue)), 15, 27, 0);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes.galridex_blue)), 32, 46, 0);
        spannableString.setSpan(new UnderlineSpan(), 15, 27, 0);
        spannableString.setSpan(new UnderlineSpan(), 32, 46, 0);
        if (termsCheckBox != null) {
            // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            termsCheckBox.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
            termsCheckBox.setText(spannableString, TextView.BufferType.SPANNABLE);
            termsCheckBox.setSelected(true);
        }
        // The referral box is shown only when referral marketing is on. Ticking the checkbox shows
        // or hides the code field, and a saved code starts the box ticked and filled.
        if (session.isReferralMarketing()) {
            referralLayout.setVisibility(View.VISIBLE);
            referralCheckBox.setOnClickListener(this::onReferralCheckChanged);
            // Pre-fill a saved referral code
            if (!session.getReferCode().isEmpty()) {
                String savedCode = session.getReferCode();
                referralCodeEdt.setText(savedCode);
                referralCheckBox.setChecked(true);
                referralCodeEdt.setVisibility(View.VISIBLE);
            }
        } else {
            referralLayout.setVisibility(View.GONE);
        }
        // Each config entry with isPartOfSignup becomes a row in innerContainer, except phone,
        // which uses the static phone container, and fname, which uses the name box. Every dynamic
        // input is tagged with its key so attemptSignUp can find it with findViewWithTag.
        try {
            JSONObject jsonObject = session.getOrganisationConfig();
            if (jsonObject.has("userProfileFields")) {
                // Get the LayoutInflater service
                LayoutInflater inflater = (LayoutInflater) this.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                JSONArray profileArray = jsonObject.getJSONArray("userProfileFields");
                // Fixed-size params shared by the spinner rows and the file rows. The width is a
                // dp value from a resource and the height is 40dp.
                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtility.dpToPx(UserSignUpActivity.this, getResources().getInteger(IntegerRes.login_screen_editbox_width)), AppUtility.dpToPx(UserSignUpActivity.this, 40));
                ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 25, 0, 0);
                for (byte i = 0; i < profileArray.length(); i++) {
                    JSONObject jsonObj = profileArray.getJSONObject(i);
                    boolean partOfSignup = jsonObj.optBoolean("isPartOfSignup", false);
                    if (partOfSignup) {
                        hasProfileFields = true;
                        String key = jsonObj.getString("key");
                        // For phone, the entry only sets the flags and the hint for the static
                        // phone container and adds no view.
                        if (key.equalsIgnoreCase("phone")) {
                            hasPhoneField = true;
                            phoneRequired = jsonObj.optBoolean("isRequired", false);
                            phoneDisplayName = jsonObj.getString("displayName");
                        } else if (!key.equalsIgnoreCase("fname")) {
                            // A "list" field becomes a spinner whose first item is the field's
                            // displayName. attemptSignUp treats that first item as "nothing
                            // chosen".
                            if (jsonObj.has("type") && jsonObj.getString("type").equalsIgnoreCase("list")) {
                                LinearLayout tempLayout = (LinearLayout) inflater.inflate(LayoutRes.dynamic_spinner, null);
                                tempLayout.setLayoutParams(layoutParams);
                                Spinner spinner = tempLayout.findViewById(IdRes.list_spinner);
                                spinner.setTag(key);
                                List stringList = AppUtility.prependToStringList(jsonObj.getString("displayName"), jsonObj.getJSONArray("listValues"));
                                ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, stringList);
                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner.setAdapter(arrayAdapter);
                                innerContainer.addView(tempLayout);
                            } else if (jsonObj.has("type") && jsonObj.getString("type").equalsIgnoreCase("radio")) {
                                LinearLayout tempLayout = (LinearLayout) inflater.inflate(LayoutRes.dynamic_radio_button_container, null);
                                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(AppUtility.dpToPx(UserSignUpActivity.this, getResources().getInteger(IntegerRes.login_screen_editbox_width)), ViewGroup.LayoutParams.WRAP_CONTENT);
                                ((LinearLayout.LayoutParams) params).setMargins(10, 25, 0, 0);
                                tempLayout.setLayoutParams(params);
                                TextView radioButtonLabel = tempLayout.findViewById(IdRes.radio_button_label);
                                radioButtonLabel.setText(jsonObj.getString("displayName"));
                                RadioGroup radioGroup = (RadioGroup) tempLayout.findViewById(IdRes.radio_group);
                                radioGroup.setTag(key);
                                JSONArray listValues = jsonObj.getJSONArray("listValues");
                                for (int j = 0; j < listValues.length(); j++) {
                                    RadioButton rb = new RadioButton(this);
                                    // Each button needs its own id, because RadioGroup tracks the
                                    // checked button by id and attemptSignUp looks it up the same
                                    // way.
                                    rb.setId(View.generateViewId());
                                    rb.setText(listValues.getString(j));
                                    radioGroup.addView(rb);
                                }
                                innerContainer.addView(tempLayout);
                            } else if (jsonObj.has("type") && jsonObj.getString("type").equalsIgnoreCase("file")) {
                                LinearLayout tempLayout = (LinearLayout) inflater.inflate(LayoutRes.dynamic_file_upload_container, null);
                                tempLayout.setLayoutParams(layoutParams);
                                EditText uploadLabel = tempLayout.findViewById(IdRes.upload_button_label);
                                Button uploadBtn = tempLayout.findViewById(IdRes.dynamic_upload_button);
                                uploadLabel.setHint(jsonObj.getString("displayName"));
                                uploadLabel.setTag(key);
                                uploadBtn.setOnClickListener(view -> onUploadClicked(key, view));
                                innerContainer.addView(tempLayout);
                            } else {
                                View v = inflater.inflate(LayoutRes.dynamic_edit_text, null);
                                EditText editText = (EditText) v.findViewById(IdRes.edit_text_view);
                                editText.setHint(jsonObj.getString("displayName"));
                                ViewGroup.LayoutParams layoutParamsEdt = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                editText.setLayoutParams(layoutParamsEdt);
                                editText.setTag(key);
                                if (jsonObj.getString("type").equalsIgnoreCase("number")) {
                                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                } else {
                                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                                }
                                if (jsonObj.getString("type").equalsIgnoreCase("date")) {
                                    // Turning off focus means a tap opens the date picker, not the
                                    // keyboard. The only way to fill the box is the picker.
                                    editText.setFocusable(false);
                                    editText.setOnClickListener(view -> showDatePicker(editText, view));
                                }
                                innerContainer.addView(v);
                            }
                        }
                    }
                }

            }
        } catch (JSONException e) {
            // If a JSON error occurs here, the remaining entries get no views. Rows already added
            // stay in the layout.
            e.printStackTrace();
        }
        // The phone container is shown only when the config lists a phone field. It defaults to
        // the SIM's country and uses the configured display name as its hint.
        if (hasPhoneField) {
            countryCodePicker.r(phoneEdt);
            countryCodePicker.setDefaultCountryUsingNameCodeAndApply(AppUtility.getSimCountry(this));
            phoneEdt.setHint(phoneDisplayName);
            phoneContainer.setVisibility(View.VISIBLE);
            if (limitToTenDigitPhone) {
                limitPhoneLength();
            }
        } else {
            phoneContainer.setVisibility(View.GONE);
        }

        signUpButton.setOnClickListener(this::onSignUpClicked);
        alreadyUserButton.setOnClickListener(this::onAlreadyUserClicked);
        // The marketing-consent box is shown only when the organisation requires it. SignUpTask
        // sends its state under the same condition.
        if (session.isOrgOptionEnabled("marketingConsentRequired")) {
            marketingCheckBox.setVisibility(View.VISIBLE);
        } else {
            marketingCheckBox.setVisibility(View.GONE);
        }

    }


    /**
     * Revalidates email or password after each edit. A view with any other id is ignored.
     */
    private class SignUpFieldWatcher implements TextWatcher {
        private View view;

        private SignUpFieldWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            if (view.getId() == IdRes.signup_email) {
                validateEmail();
            } else if (view.getId() == IdRes.signup_password) {
                validatePassword();
            }
        }
    }

    /**
     * Shows the referral code box while the checkbox is ticked and hides it otherwise.
     */
    private void onReferralCheckChanged(View view) {
        if (((CheckBox)view).isChecked()) {
            referralCodeEdt.setVisibility(View.VISIBLE);
        } else {
            referralCodeEdt.setVisibility(View.GONE);
        }
    }

    private void onUploadClicked(String key, View view) {
        openImagePicker(key);
    }

    /**
     * Formats a picked date as year-MM-DD. DatePicker months start at 0, so month index 2 and day
     * 7 give "-03-07" after the year.
     */
    private static void setDateText(android.widget.EditText field, DatePicker view, int year, int month, int day) {
        String m = String.valueOf(month + 1);
        if (month + 1 < 10) m = "0" + m;
        String d = String.valueOf(day);
        if (day < 10) d = "0" + d;
        field.setText(year + "-" + m + "-" + d);
    }

    /**
     * Opens a date dialog that starts at today's date. The chosen date is written into the given
     * box through setDateText.
     */
    private void showDatePicker(android.widget.EditText editText, android.view.View v) {
        final java.util.Calendar c = java.util.Calendar.getInstance();
        pickerYear = c.get(java.util.Calendar.YEAR);
        pickerMonth = c.get(java.util.Calendar.MONTH);
        pickerDay = c.get(java.util.Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (picker, year, month, day) -> setDateText(editText, picker, year, month, day),
                pickerYear, pickerMonth, pickerDay);
        datePickerDialog.show();
    }

    /**
     * The button always starts a full attempt that may send a code; the code is not yet verified.
     */
    private void onSignUpClicked(View view) {
        attemptSignUp(true, false);
    }

    /**
     * Switches to the login screen and passes on the cart, book, tab and course extras so the flow
     * can go on from there. Then it finishes with a slide animation.
     */
    private void onAlreadyUserClicked(View view) {
        final Intent intent = new Intent(UserSignUpActivity.this, LoginActivity.class);
        intent.putExtra("IS_CART_READY", cartReady);
        intent.putExtra("BOOK_ENTITY_FLAG", bookEntityFlag);
        if (goToTab != null) {
            intent.putExtra("GO_TO_TAB", goToTab);
        }
        if(courseWebUrl != null) {
            intent.putExtra("COURSE_WEB_URL", courseWebUrl);
        }
        startActivity(intent);
        finish();
        overridePendingTransition(AnimKeys.top_in, AnimKeys.bottom_out);
    }

    /**
     * Moves focus to the field and asks for the soft keyboard only when focus was actually taken.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Validates the form, collects the payload and then sends a code, stops, or starts SignUpTask.
     * sendOtpIfPhone is true for the button and for resend, and false after a code is submitted,
     * so that path skips straight to sign-up. otpVerified adds the typed code to the payload.
     */
    private void attemptSignUp(boolean sendOtpIfPhone, boolean otpVerified) {
        // Social sign-ups skip these checks because their name and email come from the provider
        // and there is no password.
        if (!isSocialSignup) {
            if (!validateName()) {
                return;
            }
            if (!validateEmail()) {
                return;
            }
            if (!validatePassword()) {
                return;
            }
        }
        // A required phone only needs to be non-empty here. The country code is added later.
        if (hasPhoneField && phoneRequired) {
            String phone = phoneEdt.getText().toString();
            if (phone.isEmpty()) {
                Toast.makeText(this, appLevel.localizedString(StringRes.valid_phone_number_alert, "valid_phone_number_alert"), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // With the input filter capping the box at 10, this check rejects shorter numbers. For
        // example, 9 digits shows the 10-digit alert and stops the attempt.
        if (limitToTenDigitPhone && hasPhoneField) {
            int length = phoneEdt.getText().length();
            if (length != 10) {
                Toast.makeText(this, appLevel.localizedString(StringRes.valid_10_digit_phone_number_alert, "valid_10_digit_phone_number_alert"), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String email = emailEdt.getText().toString().trim();
        // The password is sent as typed. Trimming is used only by the validator.
        String password = passwordEdt.getText().toString();
        String fname = nameEdt.getText().toString();
        StringBuilder missingFields = new StringBuilder("");

        // validateEmail only checks that the box is not empty, so the format check happens here
        // and stops the attempt by showing the field error.
        if (!isSocialSignup && !AppUtility.isValidEmail(email)) {
            emailLayout.setError(appLevel.localizedString(StringRes.valid_email_id_alert, "valid_email_id_alert"));
            focusView(emailEdt);
        } else {
            // Walks the config again in the same order as onCreate. A field is found only if
            // onCreate created a view with that exact key as its tag.
            if (hasProfileFields) {
                try {
                    JSONObject jsonObject = session.getOrganisationConfig();
                    JSONArray profileArray = jsonObject.getJSONArray("userProfileFields");
                    for (byte i = 0; i < profileArray.length(); i++) {
                        JSONObject jsonObj = profileArray.getJSONObject(i);
                        boolean partOfSignup = jsonObj.optBoolean("isPartOfSignup", false);
                        if (partOfSignup) {
                            String key = jsonObj.getString("key");
                            boolean isRequired = jsonObj.optBoolean("isRequired", false);
                            if (key.equalsIgnoreCase("fname")) {
                                // The name is sent from its own field
                            } else if (key.equalsIgnoreCase("phone")) {
                                // The dial code is put before the typed number and spaces are
                                // removed. For example, "+1" and "555 0100" give "+1555 0100",
                                // which is 5 or more characters, so "+15550100" is stored.
                                if (!phoneEdt.getText().toString().isEmpty()) {
                                    String phone = countryCodePicker.getSelectedCountryCodeWithPlus() + phoneEdt.getText();
                                    if (phone.length() >= 5) {
                                        signUpPayload.put(key, phone.replaceAll(" ", ""));
                                    }
                                    if (otpVerified) {
                                        // the code the user typed goes with the number: the server checks it and marks the number verified
                                        signUpPayload.remove("phoneVerified");
                                        signUpPayload.put("otp", enteredOtp);
                                    } else {
                                        // Without a verified code, the payload says the number is
                                        // unverified.
                                        signUpPayload.put("phoneVerified", false);
                                    }
                                } else {
                                    // An empty phone box still sends the key, with an empty value.
                                    signUpPayload.put("phone", "");
                                }

                            } else {
                                View vieww = innerContainer.findViewWithTag(key);
                                // For file fields the label's text only shows that an upload
                                // finished. The value sent is the server file name stored in
                                // uploadedFiles for that key.
                                if (vieww instanceof EditText && jsonObj.has("type") && jsonObj.getString("type").equalsIgnoreCase("file")) {
                                    EditText editText = (EditText) vieww;
                                    if (editText.getText().length() > 0) {
                                        signUpPayload.put(key, uploadedFiles.get(key));
                                    } else {
                                        if (isRequired) {
                                            missingFields.append(", " + jsonObj.getString("displayName"));
                                        }
                                    }
                                } else if (vieww instanceof EditText) {
                                    EditText editText = (EditText) vieww;
                                    if (editText.getText().length() > 0) {
                                        signUpPayload.put(key, editText.getText());
                                    } else {
                                        if (isRequired) {
                                            missingFields.append(", " + jsonObj.getString("displayName"));
                                        }
                                    }
                                } else if (vieww instanceof Spinner) {
                                    Spinner spinner = (Spinner) vieww;
                                    // For a required spinner, the displayName item at position 0
                                    // counts as missing. A non-required spinner sends whatever is
                                    // selected, placeholder included.
                                    if (isRequired && spinner.getSelectedItem().toString().equalsIgnoreCase(jsonObj.getString("displayName"))) {
                                        missingFields.append(", " + jsonObj.getString("displayName"));
                                    } else {
                                        signUpPayload.put(key, spinner.getSelectedItem().toString());
                                    }
                                } else if (vieww instanceof RadioGroup) {
                                    RadioGroup radioGroup = (RadioGroup) vieww;
                                    // With nothing checked, getCheckedRadioButtonId gives -1, no
                                    // view matches, and a required group is counted as missing.
                                    RadioButton selectedButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                                    if (selectedButton != null) {
                                        signUpPayload.put(key, selectedButton.getText().toString());
                                    } else {
                                        if (isRequired) {
                                            missingFields.append(", " + jsonObj.getString("displayName"));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Each missing name was added with a leading ", ", and substring(1) drops only
                    // the first comma. So ", Age, City" becomes " Age, City" inside the localized
                    // message.
                    if (missingFields.length() != 0) {
                        StringBuilder missingFieldsDialogMsg = new StringBuilder(appLevel.formatLocalizedString(StringRes.please_enter_s, "please_enter_s", missingFields.substring(1)));
                        AppUtility.showAlertDialog(UserSignUpActivity.this, appLevel.localizedString(StringRes.error, "error"), missingFieldsDialogMsg.toString());
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The terms box must be ticked before any code is sent or any account request is made.
            if (!termsCheckBox.isChecked()) {
                Toast.makeText(this, appLevel.localizedString(StringRes.accept_terms_and_privacy, "accept_terms_and_privacy"), Toast.LENGTH_SHORT).show();
                return;
            }
            // When verification is on and a number was typed, this attempt only sends the code and
            // returns. The sign-up resumes from onSubmit. An empty, optional number goes on
            // without verification.
            if (sendOtpIfPhone && hasPhoneField && session.isOrgOptionEnabled("userMobileVerify")) {
                String mobileNumber = phoneEdt.getText().toString();
                if (!mobileNumber.isEmpty()) {
                    sendOtp(countryCodePicker.getSelectedCountryCodeWithPlus() + mobileNumber, email);
                    return;
                } else if (phoneRequired) {
                    AppUtility.showAlertDialog(this, appLevel.localizedString(StringRes.error, "error"), appLevel.localizedString(StringRes.valid_phone_number_alert, "valid_phone_number_alert"));
                    return;
                }
            }

            // The task is kept in a field so that onDestroy can cancel it.
            UserSignUpActivity.SignUpTask task = new UserSignUpActivity.SignUpTask();
            signUpTask = task;
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, email, password, fname);
        }
    }

    /**
     * Creates the account, logs in and loads the user record, all off the main thread. It returns
     * "200" for full success, "202" when the user record could not be loaded, "400" for a rejected
     * sign-up, and "failure" otherwise.
     */
    private class SignUpTask extends AsyncTask<String, Void, String> {
        String errorMessage = "";
        String referralCode = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The referral box is read here because onPreExecute runs on the main thread, before
            // doInBackground.
            referralCode = referralCodeEdt.getText().toString();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(UserSignUpActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.localizedString(StringRes.signing_up_message, "signing_up_message"));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // If the request throws, the status checks below see this initial response.
            ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
            Map<String, String> header = new HashMap<String, String>();
            String orgId = "";
            String prefix = "";
            try {
                session.clearCourseValidity();
                orgId = session.getOrganisationId();
                // The organisation alias plus "-" is put before the email everywhere it is sent.
                // For example, alias "acme" turns the typed email into "acme-" followed by that
                // email.
                prefix = session.getOrganisationAlias() + "-";
                if (session.isOrgOptionEnabled("marketingConsentRequired")) {
                    signUpPayload.put("provideMarketingConsent", marketingCheckBox.isChecked());
                }
                // A form sign-up sends password, email and name with type "external". A social
                // sign-up sends the provider group as type and, for "fb", the access token and
                // user id, or otherwise the id token.
                if (!isSocialSignup) {
                    signUpPayload.put("password", params[1]);
                    signUpPayload.put("email", prefix + params[0]);
                    signUpPayload.put("fname", params[2]);
                    signUpPayload.put("type", "external");
                } else {

                    signUpPayload.put("type", getIntent().getStringExtra("group"));
                    signUpPayload.put("email", prefix + getIntent().getStringExtra("EMAIL_ID"));
                    signUpPayload.put("fname", getIntent().getStringExtra("FNAME"));
                    signUpPayload.put("group", getIntent().getStringExtra("group"));
                    if (getIntent().getStringExtra("group").equals("fb")) {
                        signUpPayload.put("accessToken", getIntent().getStringExtra("accessToken"));
                        signUpPayload.put("userID", getIntent().getStringExtra("userID"));
                    } else {
                        signUpPayload.put("id_token", getIntent().getStringExtra("id_token"));
                    }
                }

                signUpPayload.put("role", "student");
                if (session.isReferralMarketing() && !referralCode.isEmpty()) {
                    signUpPayload.put("referralCode", referralCode);
                }
                if (!session.getUtmSource().isEmpty()) {
                    signUpPayload.put("utmSource", session.getUtmSource());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The whole payload travels as a JSON string in the "user" entry of the header map,
            // along with the device id.
            header.put("user", signUpPayload.toString());
            header.put("SendEmail", "true");
            header.put("deviceId", AppUtility.getDeviceId(UserSignUpActivity.this));
            // The organisation id is set on the app-wide state before the request.
            appLevel.setId(orgId);
            try {
                response = ApiClient.doPost("users", header);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            // After the account is created, it logs in with the same credentials or social tokens.
            // A used referral code is cleared so it is not applied again.
            if (response.getStatusCode() == 200) {
                if (session.isReferralMarketing() && !referralCode.isEmpty()) {
                    session.setReferCode("");
                }
                session.setEmail2(prefix + params[0]);
                header.clear();
                if (!isSocialSignup) {
                    header.put("email", prefix + params[0]);
                    header.put("password", params[1]);
                } else {
                    header.put("email", prefix + getIntent().getStringExtra("EMAIL_ID"));
                    header.put("fname", getIntent().getStringExtra("FNAME"));
                    header.put("group", getIntent().getStringExtra("group"));
                    if ((getIntent().getStringExtra("group").equals("fb"))) {
                        header.put("accessToken", getIntent().getStringExtra("accessToken"));
                        header.put("userID", getIntent().getStringExtra("userID"));
                    } else {
                        header.put("id_token", getIntent().getStringExtra("id_token"));
                    }
                }
                header.put("app", "android");
                header.put("deviceId", AppUtility.getDeviceId(UserSignUpActivity.this));
                header.put("model", appLevel.getModel());
                header.put("osversion", appLevel.getOsVersion());
                if (session.getInstitutePubId().length() > 0) {
                    header.put("pubId", session.getInstitutePubId());
                }
                try {
                    response = ApiClient.doPost("login", header);
                    // Only a 200 login is parsed. Its ids and tokens go into the app-wide state,
                    // and then the session is saved with the returned email, or with the prefixed
                    // email when none is returned.
                    if (response.getStatusCode() == 200) {
                        JSONObject jsonObject = new JSONObject(response.getBody());
                        String email;
                        if (jsonObject.has("userEmail")) {
                            email = jsonObject.getString("userEmail");
                        } else {
                            email = prefix + params[0];
                        }
                        appLevel.setId(jsonObject.getString("_id"));
                        appLevel.setUserId(jsonObject.getString("userId"));
                        appLevel.setAuthToken(jsonObject.getString("authToken"));
                        appLevel.setMicroserviceToken(jsonObject.optString("microserviceAuthToken"));
                        appLevel.setCommunityToken(jsonObject.optString("communityToken"));
                        // Book downloads take priority: when both lists are present, only the
                        // books list is stored and synced.
                        if (jsonObject.has("downloadedBooks")) {
                            session.setDownloadedBooksCount(jsonObject.getJSONArray("downloadedBooks").toString());
                            session.syncDownloadedBooks(UserSignUpActivity.this, jsonObject.getString("userId"));
                        } else if (jsonObject.has("downloadedCourses")) {
                            session.setDownloadedCoursesCount(jsonObject.getJSONArray("downloadedCourses").toString());
                        }

                        session.saveLoginSession(email, params[1], jsonObject.optString("phone", ""), "", jsonObject.getString("userId"), jsonObject.getString("authToken"));
                        session.setGroup(getIntent().getStringExtra("group"));
                        AppUtility.registerFcmToken(session.getFcmPushToken());
                        header.clear();

                        // Resetting the response keeps a throwing request below from leaving the
                        // earlier 200 login response in place, which would look like success.
                        response = new ApiResponse("", AppUtility.pendingCount);
                        try {
                            response = ApiClient.doGet("/user/getById", header);
                        } catch (IllegalStateException | IOException e1) {
                            e1.printStackTrace();
                        }
                        // A failed user lookup gives "202". The session is already saved at this
                        // point, but onPostExecute shows the generic error for "202".
                        if (response.getStatusCode() == 200) {
                            jsonObject = new JSONObject(response.getBody());
                            if (jsonObject.has("loginToken")) {
                                session.setLoginToken(jsonObject.getString("loginToken"));
                            }
                            session.setUserJson(jsonObject.toString());
                            return "200";
                        } else {
                            return "202";
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (response.getStatusCode() == 400) {
                errorMessage = response.getBody();
                return "400";
            }

            return "failure";
        }

        /**
         * On success it logs the sign-up event and identifies and tracks the user when analytics
         * are enabled. It then hides the keyboard and routes: course page first, then billing for
         * a ready cart, then a plain finish for the book flow, and otherwise home.
         */
        protected void onPostExecute(final String success) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (success.equals("200")) {
                String fName = session.getUserJsonString("fname");
                String email = session.getLoggedInEmail();
                String phone = session.getUserJsonString("phone");
                // The creation time sent to analytics is the device's current time in the given
                // pattern, not a time from the server.
                String createdAt = AppUtility.formatMillisWithPattern(System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa");
                String utmSource = session.getUtmSource();
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(UserSignUpActivity.this);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "User Sign");
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, email);
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
                if (appLevel.isAnalyticsEnabled()) {
                    Traits traits = new Traits();
                    traits.putName(fName);
                    traits.putEmail(email);
                    traits.putPhone(phone);
                    traits.putCreatedAt(createdAt);
                    Analytics.with(UserSignUpActivity.this).identify(appLevel.getUserId(), traits, null);
                    Properties properties = new Properties();
                    properties.putValue("name", fName);
                    properties.putValue("phone", phone);
                    properties.putValue("email", email);
                    properties.putValue("createdAt", createdAt);
                    properties.putValue("deviceCategory", session.getStringPref("device_category"));
                    properties.putValue("utmSource", utmSource);
                    properties.putValue("deviceType", "Android");
                    Analytics.with(UserSignUpActivity.this).track("user_sign_up", properties);
                }
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                Intent intent;
                // In this branch the course landing page is opened without finishing this
                // activity.
                if (courseWebUrl != null) {
                    intent = AppUtility.getCourseLandingPageIntent(UserSignUpActivity.this);
                    intent.putExtra("COURSE_WEB_URL", courseWebUrl);
                    startActivity(intent);
                } else if (cartReady != null && cartReady.equals("true")) {
                    intent = new Intent(UserSignUpActivity.this, BillingDetailsActivity.class);
                    startActivity(intent);
                    finish();
                } else if(bookEntityFlag){
                    finish();
                } else {
                    intent = new Intent(UserSignUpActivity.this, HomeActivity.class);
                    // For the home screen, an explicit tab from the intent wins. Otherwise the
                    // landing tab is used when store or courses are enabled, then the store tab
                    // for a publisher store, then the default library tab.
                    if (goToTab != null) {
                        intent.putExtra("GO_TO_TAB", goToTab);
                    } else if (session.isStoreOrCoursesEnabled()) {
                        intent.putExtra("GO_TO_TAB", AppUtility.getLandingScreenTab(UserSignUpActivity.this));
                    } else if (session.isPublisherStore()) {
                        intent.putExtra("GO_TO_TAB", HomeTab.STORE.name());
                    } else {
                        intent.putExtra("GO_TO_TAB", AppUtility.getDefaultLibraryTab(UserSignUpActivity.this));
                    }
                    intent.putExtra("IS_FROM_LOGIN_REGISTER", true);
                    startActivity(intent);
                    finish();
                }
            } else if (success.equalsIgnoreCase("400")) {
                if (!errorMessage.isEmpty()) {
                    Toast.makeText(UserSignUpActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(UserSignUpActivity.this, appLevel.localizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(UserSignUpActivity.this, appLevel.localizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Checks only that the trimmed email is not empty, and clears the error otherwise. The watcher
     * calls this on each edit, so an emptied box also regains focus.
     */
    private boolean validateEmail() {
        String email = emailEdt.getText().toString().trim();

        if (email.isEmpty()) {
            emailLayout.setError(appLevel.localizedString(StringRes.valid_email_id_alert, "valid_email_id_alert"));
            focusView(emailEdt);
            return false;
        } else {
            emailLayout.setError(null);
            emailLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Fails on a blank or whitespace-only name and shows the localized alert on the name field.
     */
    private boolean validateName() {
        if (nameEdt.getText().toString().trim().isEmpty()) {
            nameLayout.setError(appLevel.localizedString(StringRes.valid_name_alert, "valid_name_alert"));
            focusView(nameEdt);
            return false;
        } else {
            nameLayout.setError(null);
            nameLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * An empty password and one that AppUtility.isValidPassword rejects get different messages.
     * Both checks use the trimmed text.
     */
    private boolean validatePassword() {
        String password = passwordEdt.getText().toString().trim();

        if (password.isEmpty()) {
            passwordLayout.setError(appLevel.localizedString(StringRes.please_enter_password, "please_enter_password"));
            focusView(passwordEdt);
            return false;
        } else {
            if (!AppUtility.isValidPassword(password)) {
                passwordLayout.setError(appLevel.localizedString(StringRes.error_password_character, "error_password_character"));
                focusView(passwordEdt);
                return false;
            }
        }
        passwordLayout.setError(null);
        passwordLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Remembers which field asked for a file. Without storage permission it only asks for it, and
     * the user has to tap upload again once it is granted.
     */
    private void openImagePicker(String key) {
        uploadFieldKey = key;
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!AppUtility.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this,
                    permissions,
                    1);
        } else {
            Intent intent = new Intent();
            // Show only images
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            // The chooser lists apps that can pick an image. onActivityResult handles the result
            // without checking request code 0.
            startActivityForResult(Intent.createChooser(intent, appLevel.localizedString(StringRes.select_image, "select_image")), 0);
        }
    }

    /**
     * Starts a new send-code task after cancelling any running one. It then shows the code sheet,
     * which cannot be cancelled, reusing the existing sheet after dismissing it when it is already
     * added.
     */
    private void sendOtp(String mobileNumber, String email) {
        if (otpTask != null) {
            otpTask.cancel(true);
        }
        otpTask = new UserSignUpActivity.SendOtpTask();
        otpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mobileNumber, email);
        if (otpDialog == null) {
            otpDialog = new OtpBottomSheetFragment();
        } else {
            if (otpDialog.isAdded()) {
                otpDialog.dismiss();
            }
        }
        otpDialog.setListener(this);
        otpDialog.setCancelable(false);
        otpDialog.show(getSupportFragmentManager(), otpDialog.getTag());

    }

    /**
     * Dropping the sheet makes sendOtp build a new one. The pending flag makes the next result
     * hide the resend button.
     */
    @Override
    public void onResend() {
        if (otpDialog != null) {
            otpDialog.getDialog().dismiss();
            otpDialog = null;
        }
        resendOtpPending = true;
        attemptSignUp(true, false);
    }

    /**
     * An empty code only shows a toast. Otherwise the code is stored and the attempt runs again,
     * now sending the code and skipping the send step.
     */
    @Override
    public void onSubmit(String otp) {
        if (!otp.isEmpty()) {
            enteredOtp = otp;
            attemptSignUp(false, true);
        } else {
            Toast.makeText(this, appLevel.localizedString(StringRes.invalid_otp, "invalid_otp"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the server to text a code. It returns "true" on success, "false" on a non-200 status,
     * or the server's message when the body says the send failed.
     */
    private class SendOtpTask extends AsyncTask<String, Void, String> {

        String mobileNumber;

        @Override
        protected String doInBackground(String... params) {
            ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
            Map<String, String> header = new HashMap<String, String>();
            // The number is kept for the "code sent" status text in onPostExecute.
            mobileNumber = params[0];
            header.put("email", params[1]);
            header.put("phone", params[0].replaceAll(" ", ""));
            header.put("token", "YOUR_SEND_OTP_TOKEN");
            try {
                response = ApiClient.doPost("v2/signup/mobile/sendotp", header);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    // A body whose "response" is false returns its message. A body that is not
                    // valid JSON lands in the catch and still returns "true".
                    if (!jsonObject.getBoolean("response")) {
                        return jsonObject.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return "true";
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            // After a resend the button is hidden once the result arrives, whatever the result is.
            if (resendOtpPending) {
                resendOtpPending = false;
                otpDialog.hideResendButton();
            }
            if (result.equals("true")) {
                otpDialog.showStatus(appLevel.formatLocalizedString(StringRes.otp_sent_on, "otp_sent_on", mobileNumber));
            } else if (result.equals("false")) {
                if(otpDialog != null && otpDialog.getDialog() != null) {
                    otpDialog.getDialog().dismiss();
                    otpDialog = null;
                }
                Toast.makeText(UserSignUpActivity.this, appLevel.localizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            } else {
                if(otpDialog != null && otpDialog.getDialog() != null) {
                    otpDialog.getDialog().dismiss();
                    otpDialog = null;
                }
                Toast.makeText(UserSignUpActivity.this, result, Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Replaces any existing input filters on the phone box with a single 10-character length
     * filter.
     */
    public void limitPhoneLength() {
        final int maxLength = 10;
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        phoneEdt.setFilters(FilterArray);
    }

    /**
     * Uploads one picked image for a profile field with a progress dialog. On success the server's
     * file name is stored in uploadedFiles, and the local file name is written into the field's
     * label so attemptSignUp sees the field as filled.
     */
    public void uploadFile(String key, final String fileName, final String mimeType, final byte[] byteArray) {
        new AsyncTask<Void, Void, String>() {


            String uploadedFileName;

            // Called from doInBackground. A non-200 status or any error, including unparseable
            // JSON, gives "false".
            protected String uploadInBackground(Void... params) {
                ApiResponse response = null;
                try {
                    Map<String, String> headers = new HashMap<>();

                    response = ApiClient.uploadFile(
                            "/myprofile/upload/" + key,
                            headers,
                            byteArray,
                            fileName,
                            mimeType);
                    if (response.getStatusCode() == 200) {
                        JSONObject jsonObject = new JSONObject(response.getBody());
                        String imageUrl = jsonObject.getString("fileName");
                        uploadedFileName = imageUrl;
                        return "true";
                    } else {
                        return "false";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return "false";
            }

            // Called from onPostExecute. Nulling the dialog makes the next task create a fresh one
            // with its own message, not the "updating" text.
            protected void showUploadResult(String result) {
                super.onPostExecute(result);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (result.equalsIgnoreCase("true")) {
                    uploadedFiles.put(key, uploadedFileName);
                    // The label is found by the same key tag that onCreate set on the file field.
                    EditText tempEdt = (EditText) innerContainer.findViewWithTag(key);
                    tempEdt.setText(fileName);
                } else {
                    Toast.makeText(UserSignUpActivity.this, appLevel.localizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void[] objects) {
                return uploadInBackground(objects);
            }

            @Override
            protected void onPostExecute(String s) {
                showUploadResult(s);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(UserSignUpActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(appLevel.localizedString(StringRes.updating, "updating"));
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }.execute(null, null, null);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            Bitmap bitmapToCrop = null;
            if (null != data.getData()) {
                Uri selectedFile = data.getData();
                // The file path is read from the media store's data column for the returned URI.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                String fileName = "";
                Cursor cursor = getContentResolver().query(selectedFile, filePathColumn, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // A missing column or an empty cursor gives a null path, and then no image is
                    // decoded.
                    String imgDecodableString = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
                    cursor.close();

                    if (imgDecodableString != null && imgDecodableString.length() > 0) {
                        // The upload name is the part of the path after the last slash.
                        fileName = imgDecodableString.substring(imgDecodableString.lastIndexOf("/")+1);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A bounds-only decode reads the image size without loading pixels, so a
                        // sample size can be chosen first.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imgDecodableString, options);
                        // Calculate inSampleSize
                        int reqWidth = 120;
                        int reqHeight = 120;
                        // The sample size for a 120x120 target is capped at 8. For example, a
                        // computed 16 becomes 8, so the image is decoded at one eighth of its
                        // width and height.
                        options.inSampleSize = AppUtility.calculateInSampleSize(options, reqWidth, reqHeight);
                        if (options.inSampleSize > 8) {
                            options.inSampleSize = 8;
                        }

                        // Decode bitmap with inSampleSize set
                        options.inJustDecodeBounds = false;
                        bitmapToCrop = BitmapFactory.decodeFile(imgDecodableString, options);
                    }

                }
                String contentType = "image/jpeg";
                if(bitmapToCrop != null && !fileName.isEmpty()) {
                    if(uploadFieldKey != null && uploadFieldKey.length() > 0) {

                        // The bitmap is encoded as JPEG at quality 100 under a JPEG file name
                        // before the upload.
                        uploadFile(uploadFieldKey, AppUtility.jpegFileName(fileName), contentType, AppUtility.bitmapToJpegBytes(bitmapToCrop,100));
                    }
                }
            }
            // A missing URI, an unreadable path or a failed decode all leave the bitmap null and
            // show the unsupported-file alert.
            if (bitmapToCrop == null) {
                Toast.makeText(this, appLevel.localizedString(StringRes.unsupported_file_alert, "unsupported_file_alert"), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels an unfinished sign-up request when the screen is destroyed.
        if(signUpTask != null) {
            signUpTask.cancel(true);
        }
        super.onDestroy();
    }
}
