/*
 * Collects the profile details a signed-in user still lacks and posts them to the server, then
 * opens the home screen on its library tab. The details are a name, a password, and optionally a
 * phone number and extra fields set up in the organisation config. onCreate builds an input for
 * each extra field marked as part of signup and tags it with the field's key. submitDetails later
 * walks the same config, finds each input by that tag and copies its value into the shared
 * userData JSON. When mobile verification is on, the first submit only sends an OTP and shows a
 * bottom sheet, and the code returns through onSubmit, which runs submitDetails again to send the
 * profile with it. Image fields go through pickImage, onActivityResult and uploadFile, which
 * records the server's file name in uploadedFiles for the final submit.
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
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.textfield.TextInputLayout;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.fragments.OtpBottomSheetFragment;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.retrofit.ErrorInfo;
import com.galridex.reader.utility.AppConfig;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.Endpoints;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.ReaderApi;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import app.tabs.HomeTab;

import resources.ColorRes;
import resources.IdRes;
import resources.IntegerRes;
import resources.LayoutRes;
import resources.StringRes;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the OTP bottom sheet's listener: onSubmit and onResend feed the entered code or a
 * resend request back into submitDetails.
 */
public class CompleteUserDetailsActivity extends AppCompatActivity implements OtpBottomSheetFragment.OtpListener {

    /**
     * Set by the IP lookup in submitDetails before the profile task starts; while it stays null
     * the profile is sent without an ipInfo key.
     */
    private JSONObject ipInfo = null;
    /**
     * True once onCreate finds any userProfileFields entry with isPartOfSignup, including phone
     * and fname; only then does submitDetails walk the config for extra values.
     */
    private boolean hasSignupFields = false;
    /**
     * Set in onCreate when a phone field is part of signup; it shows the phone row and makes
     * submitDetails require a number.
     */
    private boolean phoneSignupEnabled = false;
    private EditText passwordEdit;
    private EditText nameEdit;
    private LinearLayout fieldContainer;
    private EditText phoneEdit;
    private EditText referralEdit;
    private TextInputLayout nameLayout;
    private TextInputLayout passwordLayout;
    private ImageView uploadImageView;
    private CountryCodePicker countryCodePicker;
    /**
     * Code from the last onSubmit, added to userData as "otp" when submitDetails runs with
     * isPhoneVerified true.
     */
    private String otp;
    /**
     * day, month and year are reset to today on each showDatePicker call and serve only as the
     * dialog's starting selection.
     */
    private int day;
    private int year;
    /**
     * Field key of the upload button last tapped; onActivityResult reads it to know which field
     * the picked image belongs to.
     */
    private String uploadFieldKey;
    private int month;
    /**
     * Kept so that sendOtp can cancel a request still running before it starts another.
     */
    private OtpRequestTask otpRequestTask;
    private String phoneDisplayName = "";
    /**
     * Set by onResend before it asks for a new code; the next OtpRequestTask result clears it and
     * hides the resend button on the new sheet.
     */
    boolean otpResendRequested = false;
    /**
     * Built lazily by showProgress and shared by the profile submit, the IP lookup and file
     * uploads; uploadFile sets it back to null after dismissing, the profile task only dismisses
     * it.
     */
    public ProgressDialog progressDialog;
    private SessionUtility sessionUtility;
    /**
     * Builds up across calls: submitDetails adds field values and phone data, and
     * ProfileSubmitTask adds credentials and sends it. Keys are overwritten but, apart from
     * phoneVerified, never removed.
     */
    private JSONObject userData = new JSONObject();
    private RequestManager requestManager;
    /**
     * When true, the phone input takes at most 10 characters and submitDetails rejects any length
     * other than exactly 10.
     */
    private boolean restrictPhoneToTenDigits = false;
    /**
     * The OTP sheet now on screen, or null after it is dismissed on a failed send or a resend.
     */
    private OtpBottomSheetFragment otpDialog;

    /**
     * Maps a file field's key to the file name the server returned for its upload; submitDetails
     * sends that name instead of the visible text.
     */
    private HashMap uploadedFiles = new HashMap();
    /**
     * Both URLs are chosen in onCreate and read when a link span is tapped.
     */
    String privacyPolicyUrl = "";
    String termsUrl = "";
    ApplicationLevel applicationLevel;

    /**
     * Sends userData to the profile endpoint with the email, password and first name passed in
     * that order, then reloads the user record into the session.
     */
    private class ProfileSubmitTask extends AsyncTask<String, Void, String> {

        /**
         * Read when the task object is built, so doInBackground uses the referral text as it stood
         * at that moment, visible or not.
         */
        String referralCode = referralEdit.getText().toString();

        protected String doInBackground(String... param) {
            HashMap<String, String> map = new HashMap<>();
            try {
                sessionUtility.clearCourseValidity();
                String orgAppData = sessionUtility.getEmailPrefix() + "-";
                userData.put("password", param[1]);
                userData.put("email", orgAppData + param[0]);
                userData.put("type", "external");
                userData.put("role", "student");
                userData.put("fname", param[2]);
                userData.put("signUp", "true");

                // ipInfo may still be null when the IP lookup failed, and then the key is left
                // out.
                try {
                    if (ipInfo != null) {
                        userData.put("ipInfo", ipInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only sent when referrals are on for the org and the user typed something.
                if (sessionUtility.isReferralEnabled() && !referralCode.isEmpty()) {
                    userData.put("referralCode", referralCode);
                }
                if (! sessionUtility.getUtmSource().isEmpty()) {
                    userData.put("utmSource", sessionUtility.getUtmSource());
                }
                map.put("userData", userData.toString());
                // Success needs both calls to return 200: the profile post and then the user
                // fetch. Only then are the fresh user JSON and the password saved to the session.
                ApiResponse apiResponse = ApiClient.doPost("/users/" + applicationLevel.getUserId() + "/profile", map);
                if (apiResponse.getStatusCode() == 200) {
                    map.clear();
                    apiResponse = ApiClient.doGet("/user/getById", map);
                    if (apiResponse.getStatusCode() == 200) {
                        sessionUtility.setUserJson(apiResponse.getBody());
                        sessionUtility.savePassword(param[1]);
                        return "true";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception, including a JSON error while filling userData, ends here with
            // "false", which onPostExecute turns into a generic error toast.
            return "false";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // submitDetails has already shown the dialog, and showProgress shows it only when it
            // is hidden, so this does not stack a second one.
            showProgress(applicationLevel.getString(StringRes.update_user_details, "update_user_details"));
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // The dialog is dismissed but kept, so a later showProgress call reuses it along with
            // the message it was first given.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response.equals("true")) {
                // Hides the keyboard from whatever view has focus before leaving, since this
                // screen is about to be cleared.
                View view = CompleteUserDetailsActivity.this.getCurrentFocus();

                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                Intent intent = new Intent(CompleteUserDetailsActivity.this, HomeActivity.class);
                intent.putExtra("GO_TO_TAB", HomeTab.LIBRARY.name());
                // CLEAR_TASK with NEW_TASK removes this screen and everything under it, so back
                // from the library tab cannot return here.
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK | android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                CompleteUserDetailsActivity.this.startActivity(intent);
            } else {
                Toast.makeText(CompleteUserDetailsActivity.this, applicationLevel.getString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the server to text a code to the given number. Its result string is "true" when sent,
     * "false" on an HTTP error, or the server's own message when it refuses.
     */
    private class OtpRequestTask extends AsyncTask<String, Void, String> {

        String phone;

        protected String doInBackground(String... param) {

            HashMap<String, String> map = new HashMap<>();
            // If doPost throws, this preset response is the one tested below.
            ApiResponse apiResponse = new ApiResponse("", AppUtils.pendingCount);

            JSONObject response;

            phone = param[0];
            // Numbers shorter than 5 characters are not sent at all; longer ones are sent with
            // their spaces removed.
            if (param[0].length() >= 5) {
                map.put("phone", param[0].replaceAll(" ", ""));
            }
            map.put("token", "YOUR_OTP_API_TOKEN");
            try {
                apiResponse = ApiClient.doPost("v2/signup/mobile/sendotp", map);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            // With a 200 status, a body whose "response" is false returns its "message". A body
            // that fails to parse still counts as sent.
            if (apiResponse.getStatusCode() == 200) {
                try {
                    response = new JSONObject(apiResponse.getBody());
                    if (!response.getBoolean("response")) {
                        return response.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return "true";
            } else {
                return "false";
            }
        }

        protected void onPostExecute(String response) {
            // The flag is cleared on any outcome. The resend button is hidden on the sheet that
            // sendOtp has just created.
            if (otpResendRequested) {
                otpResendRequested = false;
                otpDialog.hideResendButton();
            }
            if (response.equals("true")) {
                otpDialog.showStatus(applicationLevel.getStringFormatted(StringRes.otp_sent_on, "otp_sent_on", phone));
            } else if (response.equals("false")) {
                // On failure, the sheet is dismissed and dropped, so the next submit builds a
                // fresh one.
                if (otpDialog != null && otpDialog.getDialog() != null) {
                    otpDialog.getDialog().dismiss();
                    otpDialog = null;
                }
                Toast.makeText(CompleteUserDetailsActivity.this, applicationLevel.getString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();

            } else {
                // Any other result is the server's refusal message, shown as it came.
                if (otpDialog != null && otpDialog.getDialog() != null) {
                    otpDialog.getDialog().dismiss();
                    otpDialog = null;
                }
                Toast.makeText(CompleteUserDetailsActivity.this, response, Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // There is no call to super, so back never leaves this screen; the user only sees a
        // reminder to finish the profile.
        Toast.makeText(CompleteUserDetailsActivity.this, applicationLevel.getString(StringRes.complete_profile_alert2, "complete_profile_alert2"), Toast.LENGTH_LONG).show();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the signup layout. The email, already-a-user and divider views are hidden below,
        // because the email comes from the session.
        setContentView(LayoutRes.activity_user_sign_up);
        applicationLevel = ApplicationLevel.getInstance();
        sessionUtility = SessionUtility.getInstance(getApplicationContext());
        requestManager = Glide.with(this);
        passwordEdit = findViewById(IdRes.signup_password);
        nameEdit = findViewById(IdRes.fname);
        fieldContainer = findViewById(IdRes.inner_container);
        LinearLayout phoneContainer = findViewById(IdRes.phone_number_container);
        phoneEdit = findViewById(IdRes.phone_number_edt);
        countryCodePicker = findViewById(IdRes.ccp);
        TextView termsOfUseTextView = findViewById(IdRes.terms_of_use);
        Button signupButton = findViewById(IdRes.signup_button);
        CheckBox marketingConsentCheckbox=findViewById(IdRes.marketing_consent);
        signupButton.setText(applicationLevel.getString(StringRes.submit, "submit"));
        passwordEdit.setHint(applicationLevel.getString(StringRes.choose_password, "choose_password"));

        findViewById(IdRes.already_user_button).setVisibility(View.GONE);
        findViewById(IdRes.divider).setVisibility(View.GONE);
        findViewById(IdRes.input_layout_signup_email).setVisibility(View.GONE);
        TextView signupText = findViewById(IdRes.header);
        signupText.setText(applicationLevel.getString(StringRes.signup_complete_details, "signup_complete_details"));
        LinearLayout referralCodeContainer = findViewById(IdRes.referral_code_layout);
        CheckBox referralEnabler = findViewById(IdRes.referral_checkbox);
        referralEdit = findViewById(IdRes.referral_code);
        nameLayout = findViewById(IdRes.input_layout_fname);
        passwordLayout = findViewById(IdRes.input_layout_signup_password);
        marketingConsentCheckbox.setText(sessionUtility.getMarketingConsentText());

        // The name field gets the same watcher, but afterTextChanged only acts for the password
        // id, so typing in the name field triggers no check.
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(passwordEdit));
        nameEdit.addTextChangedListener(new PasswordTextWatcher(nameEdit));
        // Prefills the name saved in the session; validateName still rejects it if it is blank.
        nameEdit.setText(sessionUtility.getUserDetail("fname"));

        // The ten-digit phone rule is turned on only when the app's packageName string resource
        // contains one fixed substring.
        if (this.getResources().getString(StringRes.packageName).contains("vidyalankar")) {
            restrictPhoneToTenDigits = true;
        }

        if(sessionUtility.getOrgSetting("termsofuse").equalsIgnoreCase("url"))
        {
            termsUrl= sessionUtility.getOrgSetting("termsofuseURL");
            privacyPolicyUrl= sessionUtility.getOrgSetting("privacypolicyURL");
        }
        else
        {
            termsUrl = "https://"+applicationLevel.getDomain()+"/termsofuse?mobile";
            privacyPolicyUrl = "https://"+applicationLevel.getDomain()+"/privacypolicy?mobile";
        }

        SpannableString textSpannable = new SpannableString("By clicking Sign Up, I agree to Terms of use and Privacy Policy");
        ClickableSpan termsOfUseClick = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CompleteUserDetailsActivity.this, WebviewActivity.class);
                intent.putExtra("TITLE", getString(StringRes.termsofuse));
                intent.putExtra("URL",termsUrl);
                startActivity(intent);
            }
        };

        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CompleteUserDetailsActivity.this, WebviewActivity.class);
                intent.putExtra("TITLE", getString(StringRes.privacypolicy));
                intent.putExtra("URL",privacyPolicyUrl);
                startActivity(intent);
            }
        };


        // Offsets 32 to 45 cover "Terms of use" and the space after it; 49 to 63 cover "Privacy
        // Policy", which ends the 63-character string. Changing the sentence means recounting all
        // six spans.
        textSpannable.setSpan(termsOfUseClick, 32, 45, 0);
        textSpannable.setSpan(privacyClick, 49, 63, 0);
        textSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes.galridex_blue)), 32, 45, 0);
        textSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes.galridex_blue)), 49, 63, 0);
        textSpannable.setSpan(new UnderlineSpan(), 32, 45, 0);
        textSpannable.setSpan(new UnderlineSpan(), 49, 63, 0);

        if (termsOfUseTextView != null) {
            // ClickableSpan only gets taps when the TextView has LinkMovementMethod set.
            termsOfUseTextView.setMovementMethod(LinkMovementMethod.getInstance());
            termsOfUseTextView.setText(textSpannable, TextView.BufferType.SPANNABLE);
            termsOfUseTextView.setSelected(true);
        }

        // The checkbox only shows or hides the code field. Whatever was typed stays in it.
        if (sessionUtility.isReferralEnabled()) {
            referralCodeContainer.setVisibility(View.VISIBLE);
            referralEnabler.setOnClickListener(view -> toggleReferralField(view));
        } else {
            referralCodeContainer.setVisibility(View.GONE);
        }


        try {
            JSONObject organisationConfig = sessionUtility.getOrganisationConfig();
            // Builds an input for each signup field and adds it to fieldContainer, tagged with the
            // field's key. submitDetails finds it again with findViewWithTag, so each key should
            // appear only once.
            if (organisationConfig.has("userProfileFields")) {

                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                JSONArray userProfileFields = organisationConfig.getJSONArray("userProfileFields");

                // Width and height go through dpToPx, but setMargins takes raw pixels. This one
                // params object is set on every spinner container.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, getResources().getInteger(IntegerRes.login_screen_editbox_width)),
                        AppUtils.dpToPx(this, 40));
                params.setMargins(0, 25, 0, 0);

                for (byte i = 0; i < userProfileFields.length(); i++) {
                    JSONObject userProfileField = userProfileFields.getJSONObject(i);
                    if (userProfileField.optBoolean("isPartOfSignup", false)) {
                        hasSignupFields = true;
                        String fieldName = userProfileField.getString("key");

                        // The phone field uses the fixed phone row set up further down. Here only
                        // its display name is kept, as the hint.
                        if (fieldName.equalsIgnoreCase("phone")) {
                            phoneSignupEnabled = true;
                            phoneDisplayName = userProfileField.getString("displayName");
                            continue;
                        }

                        // The name has its own fixed field, so no extra input is built.
                        if (fieldName.equalsIgnoreCase("fname")) {
                            continue;
                        }

                        // A "list" field becomes a spinner whose entries come from
                        // buildSpinnerList with the display name and listValues. At submit, a
                        // selection equal to the display name counts as empty.
                        if (userProfileField.has("type") && userProfileField.getString("type").equalsIgnoreCase("list")) {
                            LinearLayout spinnerContainer = (LinearLayout) layoutInflater.inflate(LayoutRes.dynamic_spinner, null);
                            spinnerContainer.setLayoutParams(params);
                            Spinner dynamicSpinner = spinnerContainer.findViewById(IdRes.list_spinner);
                            // The tag goes on the Spinner itself, so at submit the instanceof
                            // Spinner branch handles it.
                            dynamicSpinner.setTag(fieldName);
                            List spinnerArray = AppUtils.buildSpinnerList(userProfileField.getString("displayName"), userProfileField.getJSONArray("listValues"));
                            ArrayAdapter spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, spinnerArray);
                            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            dynamicSpinner.setAdapter(spinnerAdapter);

                            fieldContainer.addView(spinnerContainer);
                        } else if (userProfileField.has("type") && userProfileField.getString("type").equalsIgnoreCase("radio")) {
                            LinearLayout radioButtonContainer = (LinearLayout) layoutInflater.inflate(LayoutRes.dynamic_radio_button_container, null);
                            LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, getResources().getInteger(IntegerRes.login_screen_editbox_width)),
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            radioParams.setMargins(10, 25, 0, 0);
                            radioButtonContainer.setLayoutParams(radioParams);
                            TextView radioButtonLabel = radioButtonContainer.findViewById(IdRes.radio_button_label);
                            radioButtonLabel.setText(userProfileField.getString("displayName"));
                            RadioGroup radioGroup = radioButtonContainer.findViewById(IdRes.radio_group);
                            radioGroup.setTag(fieldName);
                            JSONArray listValues = userProfileField.getJSONArray("listValues");
                            for (int j = 0; j < listValues.length(); j++) {
                                RadioButton radioButton = new RadioButton(this);
                                // A RadioGroup needs ids on its buttons to track the checked one;
                                // generateViewId gives each one a unique id.
                                radioButton.setId(View.generateViewId());
                                radioButton.setText(listValues.getString(j));
                                radioGroup.addView(radioButton);
                            }
                            fieldContainer.addView(radioButtonContainer);
                        } else if (userProfileField.has("type") && userProfileField.getString("type").equalsIgnoreCase("file")) {
                            LinearLayout uploadContainer = (LinearLayout) layoutInflater.inflate(LayoutRes.dynamic_file_upload_container, null);
                            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, getResources().getInteger(IntegerRes.login_screen_editbox_width)),
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            containerParams.setMargins(0, 25, 0, 20);
                            uploadContainer.setLayoutParams(containerParams);

                            ImageView previewImageView = uploadContainer.findViewById(IdRes.img_file);
                            EditText fileNameEditText = uploadContainer.findViewById(IdRes.upload_button_label);
                            Button uploadButton = uploadContainer.findViewById(IdRes.dynamic_upload_button);

                            fileNameEditText.setHint(userProfileField.getString("displayName"));
                            fileNameEditText.setTag(fieldName);
                            uploadButton.setText(applicationLevel.getString(StringRes.upload, "upload"));
                            // The lambda captures this field's key and preview view and passes
                            // them to pickImage.
                            uploadButton.setOnClickListener(view -> onUploadClicked(fieldName, previewImageView, view));

                            fieldContainer.addView(uploadContainer);
                        } else {
                            // Any other type, or no type, becomes a plain text box tagged with the
                            // key.
                            View editTextView = layoutInflater.inflate(LayoutRes.dynamic_edit_text, null);
                            EditText dynamicEditText = editTextView.findViewById(IdRes.edit_text_view);
                            dynamicEditText.setHint(userProfileField.getString("displayName"));
                            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            dynamicEditText.setLayoutParams(textParams);
                            dynamicEditText.setTag(fieldName);
                            // "number" gets numeric input. Every other type, "date" included, gets
                            // plain text.
                            if (userProfileField.optString("type").equalsIgnoreCase("number")) {
                                dynamicEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                dynamicEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // Date fields cannot take focus, so no keyboard appears and the only
                            // way to fill them is the picker.
                            if (userProfileField.optString("type").equalsIgnoreCase("date")) {
                                dynamicEditText.setFocusable(false);
                                dynamicEditText.setOnClickListener(view -> showDatePicker(dynamicEditText, view));
                            }

                            fieldContainer.addView(editTextView);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (phoneSignupEnabled) {
            // The picker is bound to the phone field and then set to the device's default country,
            // which decides the prefix removed below.
            countryCodePicker.r(phoneEdit);
            countryCodePicker.setDefaultCountryUsingNameCodeAndApply(AppUtils.getDefaultCountryCode(this));
            String phoneNumber = sessionUtility.getUserDetail("phone");
            // A saved number that starts with the selected code loses that code. With "+91"
            // selected, "+919876543210" is shown as "9876543210".
            if (!phoneNumber.isEmpty()) {
                String countryCode = countryCodePicker.getSelectedCountryCodeWithPlus();
                if (phoneNumber.startsWith(countryCode)) {
                    phoneEdit.setText(phoneNumber.replace(countryCode, ""));
                } else {
                    phoneEdit.setText(phoneNumber);
                }
            } else {
                phoneEdit.setHint(phoneDisplayName);
            }
            phoneContainer.setVisibility(View.VISIBLE);
            // Only the length filter is applied here; the exact-length check happens at submit.
            if (restrictPhoneToTenDigits) {
                applyPhoneLengthFilter();
            }
        } else {
            phoneContainer.setVisibility(View.GONE);
        }

        // The submit button always starts with sendOtp true, so a verifying org sends an OTP
        // before anything else.
        signupButton.setOnClickListener(view -> onSubmitClicked(view));

    }

    /**
     * Validates the form and gathers values into userData. It then either starts an OTP send
     * (sendOtp true, verification on) or submits the profile. onSubmit calls it with (false,
     * true), so the second pass skips the OTP and sends the code along.
     */
    private void submitDetails(boolean sendOtp, boolean isPhoneVerified) {


        if (!validateName()) {
            return;
        }

        if (!validatePassword()) {
            return;
        }

        // Checks run in a fixed order — name, password, phone present, phone length — and each
        // failure returns at once, so only the first problem is reported.
        if (phoneSignupEnabled) {
            if (phoneEdit.getText().toString().isEmpty()) {
                Toast.makeText(this, applicationLevel.getString(StringRes.valid_phone_number_alert, "valid_phone_number_alert"), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (restrictPhoneToTenDigits && phoneSignupEnabled && phoneEdit.getText().length() != 10) {
            Toast.makeText(this, applicationLevel.getString(StringRes.valid_10_digit_phone_number_alert, "valid_10_digit_phone_number_alert"), Toast.LENGTH_SHORT).show();
            return;
        }

        // The email is taken from the session, since the email input is hidden.
        String email = sessionUtility.getLoggedInEmail();
        String password = passwordEdit.getText().toString();
        String fname = nameEdit.getText().toString();

        if (hasSignupFields) {
            try {
                JSONObject organisationConfig = sessionUtility.getOrganisationConfig();
                JSONArray userProfileFields = organisationConfig.getJSONArray("userProfileFields");
                String missingFields = "";
                // Walks the config in the same order as onCreate, skips fname, and reads each
                // field from the view tagged with its key.
                for (byte i = 0; i < userProfileFields.length(); i++) {
                    JSONObject userProfileField = userProfileFields.getJSONObject(i);
                    if (userProfileField.optBoolean("isPartOfSignup", false)) {
                        String field = userProfileField.getString("key");
                        boolean isRequiredField = userProfileField.optBoolean("isRequired", false);
                        if (field.equalsIgnoreCase("fname")) {
                            continue;
                        }

                        if (field.equalsIgnoreCase("phone")) {
                            if (!phoneEdit.getText().toString().isEmpty()) {
                                // The number is the selected code followed by the typed text, so
                                // "+91" and "98765 43210" become "+919876543210" after spaces are
                                // removed.
                                String phoneNumber = countryCodePicker.getSelectedCountryCodeWithPlus() + phoneEdit.getText();
                                if (phoneNumber.length() >= 5) {
                                    userData.put(field, phoneNumber.replaceAll(" ", ""));
                                }
                                if (isPhoneVerified) {
                                    // the code the user typed goes with the number: the server checks it and marks the number verified
                                    userData.remove("phoneVerified");
                                    userData.put("otp", otp);
                                } else {
                                    // Without a code, the number goes out flagged as unverified.
                                    // This also happens when the org does not require
                                    // verification.
                                    userData.put("phoneVerified", false);
                                }
                            } else {
                                userData.put("phone", "");
                            }
                        } else {
                            // Returns the first view under fieldContainer carrying this key, or
                            // null. A null view matches none of the branches, so the field is
                            // skipped.
                            View dynamicView = fieldContainer.findViewWithTag(field);
                            // The file check has to come before the plain EditText branch, since
                            // both use an EditText. A file field sends the server-side name saved
                            // by uploadFile, not the text on screen.
                            if (dynamicView instanceof EditText && userProfileField.has("type") && userProfileField.getString("type").equalsIgnoreCase("file")) {
                                EditText fileField = (EditText) dynamicView;
                                if (fileField.getText().length() > 0) {
                                    userData.put(field, uploadedFiles.get(field));
                                } else if (isRequiredField) {
                                    missingFields += ", " + userProfileField.getString("displayName");
                                }
                            } else if (dynamicView instanceof EditText) {
                                EditText editTextField = (EditText) dynamicView;
                                if (editTextField.getText().length() > 0) {
                                    // Empty optional text fields are left out of userData instead
                                    // of being sent empty.
                                    userData.put(field, editTextField.getText());
                                } else if (isRequiredField) {
                                    missingFields += ", " + userProfileField.getString("displayName");
                                }
                            } else if (dynamicView instanceof Spinner) {
                                Spinner spinnerField = (Spinner) dynamicView;
                                // An entry equal to the field's display name counts as no selection
                                if (isRequiredField && spinnerField.getSelectedItem().toString().equalsIgnoreCase(userProfileField.getString("displayName"))) {
                                    missingFields += ", " + userProfileField.getString("displayName");
                                } else {
                                    userData.put(field, spinnerField.getSelectedItem().toString());
                                }
                            } else if (dynamicView instanceof RadioGroup) {
                                RadioGroup radioGroupField = (RadioGroup) dynamicView;
                                // getCheckedRadioButtonId is -1 when nothing is checked;
                                // findViewById then returns null, which sends the field to the
                                // required check.
                                RadioButton selectedRadioButton = (RadioButton) radioGroupField.findViewById(radioGroupField.getCheckedRadioButtonId());
                                if (selectedRadioButton != null) {
                                    userData.put(field, selectedRadioButton.getText().toString());
                                } else if (isRequiredField) {
                                    missingFields += ", " + userProfileField.getString("displayName");
                                }
                            }
                        }
                    }
                }

                // Each missing name adds ", Name", so "Age" and "City" give ", Age, City".
                // substring(1) cuts the first comma, leaving " Age, City" for the message.
                if (missingFields.length() != 0) {
                    String errorMessage = applicationLevel.getStringFormatted(StringRes.please_enter_s, "please_enter_s", missingFields.substring(1));
                    AppUtils.showAlertDialog(this, applicationLevel.getString(StringRes.error, "error"), errorMessage);
                    return;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // All three must hold: a first pass, a phone field, and the org's userMobileVerify option.
        // The profile is then held back until the code comes in through onSubmit.
        if (sendOtp && phoneSignupEnabled && sessionUtility.isOrgOptionEnabled("userMobileVerify")) {
            String phone = phoneEdit.getText().toString();
            if (phone.isEmpty()) {
                AppUtils.showAlertDialog(this, applicationLevel.getString(StringRes.error, "error"), applicationLevel.getString(StringRes.valid_phone_number_alert, "valid_phone_number_alert"));
                return;
            }

            sendOtp(countryCodePicker.getSelectedCountryCodeWithPlus() + phone, email);
        } else {

            // Shown before the IP lookup, so the dialog covers both the lookup and the profile
            // task that follows.
            showProgress(applicationLevel.getString(StringRes.update_user_details, "update_user_details"));
            // The profile is submitted whichever way the lookup ends. Only success sets ipInfo,
            // which then goes into the request.
            ReaderApi.fetchIpInfo(new ReaderApi.IpInfoCallback() {
                @Override
                public void onSuccess3(JSONObject ipInfoResponse) {
                    ipInfo = ipInfoResponse;
                    new ProfileSubmitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, email, password, fname);
                }

                @Override
                public void onError(ErrorInfo error) {
                    new ProfileSubmitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, email, password, fname);
                }
            });
        }
    }

    /**
     * Shows the referral code box only while its checkbox is ticked.
     */
    private void toggleReferralField(View view) {
        CheckBox checkbox = (CheckBox) view;
        if (checkbox.isChecked()) {
            referralEdit.setVisibility(View.VISIBLE);
        } else {
            referralEdit.setVisibility(View.GONE);
        }
    }

    private void onUploadClicked(String key, ImageView imageView, View view) {
        pickImage(key, imageView);
    }

    /**
     * monthOfYear comes in zero-based. It is moved up by one, and month and day are padded to two
     * digits, so month index 8 and day 7 give "09" and "07" in a year-month-day string.
     */
    private static void updateDateText(EditText editText, DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        String month = "";
        monthOfYear = monthOfYear + 1;

        if (monthOfYear < 10) {
            month = "0" + monthOfYear;
        } else {
            month = "" + monthOfYear;
        }

        String day = "";

        if (dayOfMonth < 10) {
            day = "0" + dayOfMonth;
        } else {
            day = "" + dayOfMonth;
        }
        editText.setText(year + "-" + month + "-" + day);
    }

    /**
     * Each opening starts at today's date, not at the value already in the field.
     */
    private void showDatePicker(EditText editText, View view) {
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // The lambda's year, monthOfYear and dayOfMonth hide the fields of the same names and
        // carry the user's choice.
        new DatePickerDialog(CompleteUserDetailsActivity.this, (datePicker, year, monthOfYear, dayOfMonth) -> {
            updateDateText(editText, datePicker, year, monthOfYear, dayOfMonth);
        }, year, month, day).show();
    }

    private void onSubmitClicked(View view) {
        submitDetails(true, false);
    }

    /**
     * The keyboard mode is changed only when the view actually takes focus. The mode is set on the
     * window, so it stays in effect afterwards.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Keeps the key and preview view in fields for onActivityResult. Without the storage
     * permission it only asks for it and returns, so the picker does not open on that tap.
     */
    private void pickImage(String key, ImageView imageView) {
        this.uploadFieldKey = key;
        uploadImageView = imageView;
        String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // From Android 13 (TIRAMISU) on, gallery access needs READ_MEDIA_IMAGES instead of the
        // storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSIONS_STORAGE = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        if (!AppUtils.hasPermissions(this, PERMISSIONS_STORAGE)) {
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    1
            );
        } else {
            // Opens an image picker with request code 0. onActivityResult does not check that code
            // and handles any OK result as a picked image.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, applicationLevel.getString(StringRes.select_image, "select_image")), 0);
        }
    }

    /**
     * The message is set only when the dialog is first built. A dialog kept from earlier shows its
     * old text.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(message);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * A name of only spaces counts as empty. On failure the field gets focus and the keyboard is
     * forced open.
     */
    private boolean validateName() {
        if (nameEdit.getText().toString().trim().isEmpty()) {
            nameLayout.setError(applicationLevel.getString(StringRes.valid_name_alert, "valid_name_alert"));
            focusAndShowKeyboard(nameEdit);
            return false;
        } else {
            nameLayout.setError(null);
            nameLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Works on the trimmed text, while submitDetails sends the untrimmed text. The policy check
     * runs before the length check, so a policy failure message takes priority.
     */
    private boolean validatePassword() {

        String password = passwordEdit.getText().toString().trim();

        if (password.isEmpty()) {
            passwordLayout.setError(applicationLevel.getString(StringRes.please_enter_password, "please_enter_password"));
            focusAndShowKeyboard(passwordEdit);
            return false;
        } else {

            if (sessionUtility.isPasswordPolicyRequired()) {
                if (!AppUtils.isPasswordPolicyValid(password)) {
                    passwordLayout.setError(applicationLevel.getString(StringRes.error_password_character, "error_password_character"));
                    focusAndShowKeyboard(passwordEdit);
                    return false;
                }
            }

            // Six characters is the minimum after trimming: "abc12 " trims to 5 and is rejected.
            if (password.length() < 6) {
                passwordLayout.setError(applicationLevel.getString(StringRes.error_password_length, "error_password_length"));
                focusAndShowKeyboard(passwordEdit);
                return false;
            } else {
                passwordLayout.setError(null);
                passwordLayout.setErrorEnabled(false);
            }
        }

        return true;
    }

    /**
     * Cancels any earlier request and starts a new one, then shows the sheet. A sheet already
     * attached is dismissed and shown again, and this activity is set as its listener.
     */
    private void sendOtp(String phone, String email) {

        if (otpRequestTask != null) {
            otpRequestTask.cancel(true);
        }
        otpRequestTask = new OtpRequestTask();
        this.otpRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phone, email);
        if (otpDialog == null) {
            otpDialog = new OtpBottomSheetFragment();
        } else if (otpDialog.isAdded()) {
            otpDialog.dismiss();
        }
        otpDialog.setListener(this);
        otpDialog.setCancelable(false);
        otpDialog.show(getSupportFragmentManager(), otpDialog.getTag());
    }

    /**
     * The old sheet is dropped, so sendOtp builds a new one. The full form is checked again before
     * the code is sent a second time.
     */
    @Override
    public void onResend() {
        if (otpDialog != null) {
            otpDialog.getDialog().dismiss();
            otpDialog = null;
        }
        otpResendRequested = true;
        submitDetails(true, false);
    }

    /**
     * An empty code is rejected with a toast. Otherwise the code is kept and submitDetails runs
     * with sendOtp false, so the profile goes straight to the server.
     */
    @Override
    public void onSubmit(String OTP) {
        if (!OTP.isEmpty()) {
            otp = OTP;
            submitDetails(false, true);
        } else {
            Toast.makeText(this, applicationLevel.getString(StringRes.invalid_otp, "invalid_otp"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Despite its name, it is attached to both the name and password fields. It only re-checks the
     * password, so that field's error updates as the user types.
     */
    private class PasswordTextWatcher implements TextWatcher {

        private View view;

        private PasswordTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void afterTextChanged(Editable editable) {
            if (view.getId() == IdRes.signup_password) {
                validatePassword();
            }
        }
    }

    /**
     * Replaces all the field's filters with a single 10-character LengthFilter, which cuts off any
     * longer input, pasted text included.
     */
    public void applyPhoneLengthFilter() {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(10);
        phoneEdit.setFilters(FilterArray);
    }

    /**
     * Uploads the image bytes for field key under /users/key/uploadField. On success it saves the
     * returned file name and shows a preview. It runs on AsyncTask's default serial executor.
     */
    public void uploadFile(String key, String filename, String mediaType, byte[] byteData) {
        new AsyncTask<Void, Void, String>() {
            String response;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(applicationLevel.getString(StringRes.updating, "updating"));

            }

            @Override
            protected String doInBackground(Void... arguments) {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    // On a 200 reply, the file name in the body is kept in response for
                    // onPostExecute.
                    ApiResponse apiResponse = ApiClient.uploadFile("/users/" + key + "/uploadField", map, byteData, filename, mediaType);
                    if (apiResponse.getStatusCode() == 200) {
                        JSONObject resp = new JSONObject(apiResponse.getBody());
                        response = resp.getString("fileName");
                        return "true";
                    }
                } catch (
                        Exception e) {
                    e.printStackTrace();
                }
                return "false";
            }

            // The dialog is set back to null after dismissal, so the next showProgress builds a
            // new one with a new message.
            protected void onPostExecute(String resp) {
                super.onPostExecute(resp);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (!resp.equalsIgnoreCase("true")) {
                    Toast.makeText(CompleteUserDetailsActivity.this, applicationLevel.getString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                } else {

                    // The server's name is what submitDetails sends. The text box only shows the
                    // local file name, and a non-empty text box is what marks the field as filled.
                    uploadedFiles.put(key, response);
                    View view = fieldContainer.findViewWithTag(key);
                    EditText editText = (EditText) view;
                    editText.setText(filename);
                    if (uploadImageView == null) {
                        return;
                    }
                    String url;
                    // The auth parameters are joined with & when the name already holds a "?v="
                    // query, and with ? otherwise. "a.jpg?v=3" becomes "a.jpg?v=3&authToken=…"
                    // while "a.jpg" becomes "a.jpg?authToken=…".
                    if (response.contains("?v=")) {
                        url = response + "&authToken=" + applicationLevel.getAuthToken() + "&userId=" + applicationLevel.getUserId() + "&orgId=" + applicationLevel.getOrgId() + "&mobile=mobile";
                    } else {
                        url = response + "?authToken=" + applicationLevel.getAuthToken() + "&userId=" + applicationLevel.getUserId() + "&orgId=" + applicationLevel.getOrgId() + "&mobile=mobile";
                    }
                    // The preview URL is the base server URL, then "profile/images/", then the
                    // name with its parameters. The image loads into the preview of the upload
                    // button tapped last.
                    url = AppConfig.INSTANCE.getServerUrl(Endpoints.BASE_URL.name()) + "profile/images/" + url;
                    requestManager.load(url)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .override(Target.SIZE_ORIGINAL)
                            .into(uploadImageView);
                    uploadImageView.setVisibility(View.VISIBLE);
                }
            }
        }.execute(null, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        if (resultCode == Activity.RESULT_OK) {
            String fileName = "";
            if (data.getData() != null) {
                Uri uri = null;
                String filePath = "";

                uri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Some content URIs return no cursor or no DATA column. filePath then stays empty,
                // nothing is decoded, and the user sees the unsupported-file toast.
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                if (cursor != null) {
                    try {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (columnIndex >= 0 && cursor.moveToFirst()) {
                            filePath = cursor.getString(columnIndex);
                        }
                    } finally {
                        cursor.close();
                    }
                }
                if (filePath != null && filePath.length() > 0) {
                    // The name is the text after the last slash, so "/sdcard/x/photo.png" gives
                    // "photo.png".
                    fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

                    // Get the dimensions of the View
                    int targetH = 120;
                    int targetW = 120;
                    // Get the dimensions of the bitmap
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // This first pass only reads the image's width and height into bmOptions and
                    // builds no bitmap.
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, bmOptions);

                    // Determine how much to scale down the image
                    int scaleFactor = AppUtils.calculateInSampleSize(bmOptions, targetW, targetH);
                    // The sample size is capped at 8, so the image is shrunk at most 8 times per
                    // side: a 4000-pixel-wide image decodes at 500 pixels even if a larger step
                    // would fit 120.
                    if (scaleFactor > 8) {
                        scaleFactor = 8;
                    }
                    // Decode the image file into a Bitmap sized to fill the view
                    bmOptions.inJustDecodeBounds = false;
                    bmOptions.inSampleSize = scaleFactor;
                    bitmap = BitmapFactory.decodeFile(filePath, bmOptions);

                }

                String type = "image/jpeg";
                // The upload needs a decoded bitmap, a file name and a known field key. The bytes
                // from bitmapToByteArray at quality 100 are sent with type image/jpeg.
                if (bitmap != null && !fileName.isEmpty() && uploadFieldKey != null && uploadFieldKey.length() > 0) {
                    uploadFile(uploadFieldKey, AppUtility.jpegFileName(fileName), type, AppUtils.bitmapToByteArray(bitmap, 100));
                }
            }

            // A null bitmap here covers every failure after an OK result: no data URI, no path, or
            // a file that would not decode.
            if (bitmap == null) {
                Toast.makeText(this, applicationLevel.getString(StringRes.unsupported_file_alert, "unsupported_file_alert"), Toast.LENGTH_LONG).show();
            }
        }
    }
}
