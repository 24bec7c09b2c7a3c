/*
 * Runs a two-step check of the user's email address or, when the launching intent carries an
 * IS_MOBILE extra, phone number. The first step posts the address or number so the server sends a
 * code, and on success the ViewFlipper advances to the code-entry page. The second step posts the
 * typed code, and on success writes the verified value and flag to the session and closes the
 * screen. All four AsyncTask subclasses share the single progressDialog field and pass their
 * outcome to onPostExecute as a short result string that it branches on. The enteredContact field
 * links the steps: sendCode fills it and the verify tasks read it back, so a send must come before
 * a verify.
 */
package com.galridex.reader.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.SessionUtility;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * This activity is used to verify user's email or mobile.
 */
public class VerifyEmailActivity extends AppCompatActivity {

    /**
     * Sent as the token parameter of the phone send-code request in SendOtpTask.
     */
    private static final String APP_TOKEN = "YOUR_APP_TOKEN";

    /**
     * Session store used to prefill the phone or email field and to record phoneVerified or
     * emailVerified after a successful check.
     */
    private SessionUtility session;
    private ApplicationLevel applicationLevel;
    /**
     * Shared by every task: null means no dialog exists yet, and each onPreExecute builds one only
     * when it is null, so a dialog that stays non-null keeps the message set by the task that
     * created it.
     */
    private ProgressDialog progressDialog;

    private ViewFlipper viewFlipper;
    private EditText emailInput;
    private EditText otpInput;
    private EditText phoneInput;
    private CountryCodePicker countryCodePicker;
    private TextView messageLabel;
    private TextInputLayout emailLayout;
    private TextInputLayout otpLayout;

    /**
     * Set once in onCreate and never changed afterwards; it picks the phone or email branch in
     * sendCode, verifyOtp, the validators and the result handlers.
     */
    private boolean mobileMode = false;
    /**
     * When true, onBackPressed does nothing and both skip buttons are hidden. It is always true in
     * phone mode and comes from the userEmailVerifyCompulsory preference in email mode.
     */
    private boolean backBlocked = false;

    /**
     * In phone mode this holds the number with the country code and no spaces; in email mode it
     * holds the raw email text. For example, country code +1 with input "555 0100" gives
     * "+15550100".
     */
    private String enteredContact;
    /**
     * Kept only for phone sends, so that a repeated tap can cancel the earlier request before a
     * new one starts; email sends are not tracked.
     */
    private SendOtpTask sendCodeTask;

    /**
     * Builds the screen in one of two modes. Labels come from ApplicationLevel, the fields are
     * prefilled from the session, and the back and skip behaviour is set before the click
     * listeners are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationLevel = ApplicationLevel.getInstance();

        // Applied before setContentView so the window is secure from its first frame: FLAG_SECURE
        // blocks screenshots and blanks the screen in the recent-apps view.
        if (applicationLevel.isSecureScreenEnabled()) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
            );
        }

        setContentView(LayoutRes.activity_verify_email);

        viewFlipper = findViewById(IdRes.verify_email_view_flipper);

        Button btnSkip1 = findViewById(IdRes.skip_button);
        Button btnSkip2 = findViewById(IdRes.skip_button2);
        Button btnSendCode = findViewById(IdRes.send_code_button);
        Button btnVerifyCode = findViewById(IdRes.verify_code_button);

        messageLabel = findViewById(IdRes.text_label);
        TextView labelTitle = findViewById(IdRes.label);
        TextView remarkTitle = findViewById(IdRes.remark);

        otpInput = findViewById(IdRes.verification_code);
        emailInput = findViewById(IdRes.email_id);
        phoneInput = findViewById(IdRes.phone_number_edit);
        countryCodePicker = findViewById(IdRes.ccp);
        emailLayout = findViewById(IdRes.input_layout_email);
        LinearLayout phoneContainer = findViewById(IdRes.phone_number_container);
        otpLayout = findViewById(IdRes.input_layout_verify_code);

        emailInput.setHint(applicationLevel.getLabel(StringRes.enter_email_id, "enter_email_id"));
        phoneInput.setHint(applicationLevel.getLabel(StringRes.enter_phone_number, "enter_phone_number"));

        btnSkip1.setText(applicationLevel.getLabel(StringRes.skip, "skip"));
        btnSkip2.setText(applicationLevel.getLabel(StringRes.skip, "skip"));
        btnSendCode.setText(applicationLevel.getLabel(StringRes.send_code, "send_code"));
        btnVerifyCode.setText(applicationLevel.getLabel(StringRes.submit, "submit"));

        // Only the email and code fields get a watcher, so each edit to them validates the field
        // again at once; the phone field has none.
        emailInput.addTextChangedListener(new FieldValidationWatcher(emailInput));
        otpInput.addTextChangedListener(new FieldValidationWatcher(otpInput));

        session = SessionUtility.getInstance(this);

        // Only the presence of the extra matters; its value is never read.
        if (getIntent().hasExtra("IS_MOBILE")) {
            mobileMode = true;
        }

        if (mobileMode) {
            backBlocked = true;

            labelTitle.setText(applicationLevel.getLabel(StringRes.verify_phone_label, "verify_phone_label"));
            remarkTitle.setText(applicationLevel.getLabel(StringRes.verify_phone_remark, "verify_phone_remark"));

            countryCodePicker.r(phoneInput);
            // Presets the picker to the country that AppUtility.getCountryCode returns, so the
            // prefix check below compares against that country's code.
            countryCodePicker.setDefaultCountryUsingNameCodeAndApply(AppUtility.getCountryCode(this, null));

            // Strips the selected country code from a stored number so it is not shown twice. With
            // stored "+919876543210" and selected "+91", the field shows "9876543210"; a number
            // that does not start with the code is shown unchanged.
            String existingPhone = session.getStringPref("phone");
            if (!existingPhone.isEmpty()) {
                String selectedCode = countryCodePicker.getSelectedCountryCodeWithPlus();
                if (existingPhone.startsWith(selectedCode)) {
                    phoneInput.setText(existingPhone.replace(selectedCode, ""));
                } else {
                    phoneInput.setText(existingPhone);
                }
            }

            otpInput.setHint(applicationLevel.getLabel(StringRes.enter_otp_alert, "enter_otp_alert"));
            // Codes sent to a phone are numeric, so a number keyboard is used; in email mode the
            // code field accepts any text.
            otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            emailInput.setVisibility(View.GONE);
            phoneContainer.setVisibility(View.VISIBLE);
        } else {
            labelTitle.setText(applicationLevel.getLabel(StringRes.verify_email_label, "verify_email_label"));
            remarkTitle.setText(applicationLevel.getLabel(StringRes.verify_email_remark, "verify_email_remark"));
            // Prefills the field with the session's current email, so the user can send a code
            // without typing.
            emailInput.setText(session.getUserEmail());

            otpInput.setHint(applicationLevel.getLabel(StringRes.enter_verification_code, "enter_verification_code"));
            otpInput.setInputType(InputType.TYPE_CLASS_TEXT);

            emailInput.setVisibility(View.VISIBLE);
            phoneContainer.setVisibility(View.GONE);

            // Only email mode can leave back and skip enabled, and only when this preference is
            // false.
            backBlocked = session.getBooleanPref("userEmailVerifyCompulsory");
        }

        // With both skip buttons hidden and back swallowed, the screen closes only through a
        // successful verification or the logout path in the task handlers.
        if (backBlocked) {
            btnSkip1.setVisibility(View.GONE);
            btnSkip2.setVisibility(View.GONE);
        }

        btnSkip1.setOnClickListener(this::onSkipButtonClick);
        btnSkip2.setOnClickListener(this::onSecondSkipButtonClick);
        btnSendCode.setOnClickListener(this::onSendCodeClick);
        btnVerifyCode.setOnClickListener(this::onVerifyCodeClick);
    }

    /**
     * Returns true without inflating any items, so the options menu the activity shows has no
     * entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismisses the dialog but keeps the reference, so a task that finishes later sees isShowing
     * false and leaves the field non-null. onDestroy clears it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        progressDialog = null;
        super.onDestroy();
    }

    /**
     * The keyboard is hidden even when back is blocked, so the key still closes the keyboard.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        if (backBlocked) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(),
                    0
            );
        }
    }

    /**
     * Both skip buttons close the screen in the same way and record nothing in the session.
     */
    private void onSkipButtonClick(final View view) {
        hideKeyboard();
        finish();
    }

    private void onSecondSkipButtonClick(final View view) {
        hideKeyboard();
        finish();
    }

    private void onSendCodeClick(final View view) {
        sendCode();
    }

    /**
     * Passes the raw, untrimmed code text; verifyOtp decides what to do with an empty value.
     */
    private void onVerifyCodeClick(final View view) {
        verifyOtp(otpInput.getText().toString());
    }

    /**
     * The keyboard is forced visible only when the view actually takes focus.
     */
    private void focusAndShowKeyboard(final View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            );
        }
    }

    /**
     * Reads the phone or email input, validates it, stores it in enteredContact and starts the
     * matching send task. Invalid input shows an error and sends nothing.
     */
    private void sendCode() {
        if (mobileMode) {
            enteredContact = phoneInput.getText().toString();

            // Only an empty number is rejected here; any non-empty text goes to the server.
            if (enteredContact.isEmpty()) {
                AppUtility.showAlertDialog(this,
                        applicationLevel.getLabel(StringRes.error, "error"),
                        applicationLevel.getLabel(
                                StringRes.valid_phone_number_alert,
                                "valid_phone_number_alert"
                        ));
            } else {
                if (sendCodeTask != null) {
                    // cancel(true) interrupts the earlier request, and AsyncTask then runs
                    // onCancelled instead of onPostExecute for it, so its result is never shown.
                    sendCodeTask.cancel(true);
                }
                String phoneNumber = countryCodePicker.getSelectedCountryCodeWithPlus();
                phoneNumber = phoneNumber + enteredContact;
                // Only enteredContact has its spaces removed here; the task receives phoneNumber
                // with spaces and strips them again itself, so the server and the session see the
                // same value.
                enteredContact = phoneNumber.replaceAll(" ", "");
                sendCodeTask = new SendOtpTask();
                sendCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phoneNumber);
            }
        } else {
            enteredContact = emailInput.getText().toString();

            // A failed format check sets the error on the email layout and focuses the field
            // without starting a request.
            if (!AppUtility.isValidEmail(enteredContact)) {
                emailLayout.setError(
                        applicationLevel.getLabel(
                                StringRes.valid_email_id_alert,
                                "valid_email_id_alert"
                        )
                );
                focusAndShowKeyboard(emailInput);
            } else {
                // Takes no arguments; doInBackground reads enteredContact, which was set just
                // above.
                SendEmailTask sendEmailTask = new SendEmailTask();
                sendEmailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Shared by the email and code fields; it keeps a reference to its field so that one class can
     * choose the right validator.
     */
    private class FieldValidationWatcher implements TextWatcher {

        private final View view;

        private FieldValidationWatcher(final View view) {
            this.view = view;
        }

        public void afterTextChanged(final Editable editable) {
            // Dispatches on the view id, so a watcher attached to any other view does nothing.
            if (view.getId() == IdRes.email_id) {
                validateEmail();
            } else if (view.getId() == IdRes.verification_code) {
                validateOtp();
            }
        }

        public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                      final int after) {
        }

        public void onTextChanged(final CharSequence s, final int start, final int before,
                                  final int count) {
        }
    }

    /**
     * Only checks that the field is not blank after trimming; the email format is checked in
     * sendCode. Clearing the field therefore shows an error and forces the keyboard open again at
     * once.
     */
    private boolean validateEmail() {
        if (emailInput.getText().toString().trim().isEmpty()) {
            if (mobileMode) {
                emailLayout.setError(
                        applicationLevel.getLabel(
                                StringRes.valid_phone_number_alert,
                                "valid_phone_number_alert"
                        )
                );
            } else {
                emailLayout.setError(
                        applicationLevel.getLabel(
                                StringRes.valid_email_id_alert,
                                "valid_email_id_alert"
                        )
                );
            }
            focusAndShowKeyboard(emailInput);
            return false;
        } else {
            // setErrorEnabled(false) after clearing the text also removes the space the error line
            // took up in the TextInputLayout.
            emailLayout.setError(null);
            emailLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Same blank-only check as validateEmail, but for the code field; in phone mode the prompt
     * asks for a verification code, and in email mode it asks for an OTP.
     */
    private boolean validateOtp() {
        if (otpInput.getText().toString().trim().isEmpty()) {
            if (mobileMode) {
                otpLayout.setError(
                        applicationLevel.getLabel(
                                StringRes.please_enter_verification_code,
                                "please_enter_verification_code"
                        )
                );
            } else {
                otpLayout.setError(
                        applicationLevel.getLabel(
                                StringRes.enter_otp_alert,
                                "enter_otp_alert"
                        )
                );
            }
            focusAndShowKeyboard(otpInput);
            return false;
        } else {
            otpLayout.setError(null);
            otpLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * In phone mode an empty code is rejected locally with a toast. In email mode the code is sent
     * as it is, even when empty, and the server decides the result.
     */
    private void verifyOtp(String enteredCode) {
        if (mobileMode) {
            if (!enteredCode.isEmpty()) {
                // The order matters: params[0] is the stored contact and params[1] is the code, as
                // VerifyPhoneTask.doInBackground reads them.
                VerifyPhoneTask verifyPhoneTask = new VerifyPhoneTask();
                verifyPhoneTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        enteredContact,
                        enteredCode
                );
            } else {
                Toast.makeText(
                        this,
                        applicationLevel.getLabel(StringRes.invalid_otp, "invalid_otp"),
                        Toast.LENGTH_LONG
                ).show();
            }
        } else {
            VerifyEmailTask verifyEmailTask = new VerifyEmailTask();
            verifyEmailTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    enteredCode
            );
        }
    }

    /**
     * Asks the server to text a code to the number. The result is "true" when sent, "123" when the
     * server answered with response false (its message is kept in the message field), "false" for
     * other failures and "no_internet" when offline.
     */
    private class SendOtpTask extends AsyncTask<String, Void, String> {

        String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(VerifyEmailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(
                        applicationLevel.getLabel(
                                StringRes.sending_verification_code,
                                "sending_verification_code"
                        )
                );
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(final String... args) {
            if (AppUtility.isOnline(VerifyEmailActivity.this)) {
                // Fallback response kept when the request fails
                ApiResponse response = new ApiResponse("", AppUtility.defaultStatusCode);
                Map<String, String> params = new HashMap<>();
                params.put("phone", args[0].replaceAll(" ", ""));
                params.put("token", APP_TOKEN);

                try {
                    // If the post throws, response keeps the fallback built above, and its status
                    // code is compared below instead.
                    response = ApiClient.post(
                            "v2/signup/mobile/sendotp",
                            params
                    );
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                if (response.getStatusCode() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response.getBody());
                        // optBoolean defaults to false, so a 200 body without a response key also
                        // takes the "123" path with the server's message or the generic label.
                        if (jsonObject.optBoolean("response")) {
                            return "true";
                        } else {
                            message = jsonObject.optString(
                                    "message",
                                    applicationLevel.getLabel(
                                            StringRes.somethingwentwrong,
                                            "somethingwentwrong"
                                    )
                            );
                            return "123";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return "false";
                    }
                } else {
                    return "false";
                }
            }
            return "no_internet";
        }

        /**
         * Closes the dialog first and nulls the field, so the next task builds a new one with its
         * own message, then acts on the result string.
         */
        @Override
        protected void onPostExecute(final String response) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            switch (response) {
                case "Auth token do not match":
                    cancel(true);
                    AppUtility.logout(VerifyEmailActivity.this);
                    finish();
                    break;
                case "true":
                    Toast.makeText(
                            VerifyEmailActivity.this,
                            applicationLevel.getLabel(StringRes.code_sent, "code_sent"),
                            Toast.LENGTH_SHORT
                    ).show();
                    // The label for a sent code is filled with enteredContact, so the user sees
                    // the exact number with prefix and no spaces, for example "+15550100".
                    messageLabel.setText(
                            applicationLevel.getFormattedLabel(
                                    StringRes.otp_sent_on,
                                    "otp_sent_on",
                                    enteredContact
                            )
                    );
                    // Advances the flipper by one child, from the number page to the code page.
                    viewFlipper.showNext();
                    break;
                case "123":
                    Toast.makeText(
                            VerifyEmailActivity.this,
                            message,
                            Toast.LENGTH_SHORT
                    ).show();
                    break;
                case "no_internet":
                    Toast.makeText(
                            VerifyEmailActivity.this,
                            applicationLevel.getLabel(StringRes.nointernet, "nointernet"),
                            Toast.LENGTH_SHORT
                    ).show();
                    break;
                case "false":
                default:
                    Toast.makeText(
                            VerifyEmailActivity.this,
                            applicationLevel.getLabel(
                                    StringRes.somethingwentwrong,
                                    "somethingwentwrong"
                            ),
                            Toast.LENGTH_SHORT
                    ).show();
                    break;
            }
        }
    }

    /**
     * Submits the phone number and code as a userData JSON string to the current user's profile
     * endpoint. Only the status code is checked: 200 gives "true", any other status or any
     * exception gives "false", and being offline gives "no_internet".
     */
    private class VerifyPhoneTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(VerifyEmailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(
                        applicationLevel.getLabel(
                                StringRes.verifying_your_phone,
                                "verifying_your_phone"
                        )
                );
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(final String... params) {
            if (AppUtility.isOnline(VerifyEmailActivity.this)) {
                // The single form field userData carries a JSON text with otp and phone keys, for
                // example otp "4821" and phone "+15550100".
                Map<String, String> param = new HashMap<>();
                JSONObject jsonObject = new JSONObject();

                try {
                    // the server checks the code the user typed and marks the number verified
                    jsonObject.put("otp", params[1]);
                    jsonObject.put("phone", params[0]);
                    param.put("userData", jsonObject.toString());

                    ApiResponse apiResponse = ApiClient.post(
                            "/users/" + applicationLevel.getUserId() + "/profile",
                            param
                    );

                    // The response body is not read; a 200 status alone counts as success.
                    if (apiResponse.getStatusCode() == 200) {
                        return "true";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return "no_internet";
            }
            return "false";
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // On success the session gets phoneVerified and the prefixed number, which onCreate
            // later splits against the selected country code when it prefills the field.
            if (result.equals("true")) {
                hideKeyboard();
                session.setBooleanPref("phoneVerified", true);
                session.setStringPref("phone", enteredContact);
                Toast.makeText(
                        VerifyEmailActivity.this,
                        applicationLevel.getLabel(
                                StringRes.phone_verified_successfully,
                                "phone_verified_successfully"
                        ),
                        Toast.LENGTH_LONG
                ).show();
                finish();
            } else if (result.equals("no_internet")) {
                Toast.makeText(
                        VerifyEmailActivity.this,
                        applicationLevel.getLabel(StringRes.nointernet, "nointernet"),
                        Toast.LENGTH_SHORT
                ).show();
            } else {
                Toast.makeText(
                        VerifyEmailActivity.this,
                        applicationLevel.getLabel(
                                StringRes.somethingwentwrong,
                                "somethingwentwrong"
                        ),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
    }

    /**
     * Asks the server to email a code to enteredContact. The result is "true" when sent, the auth
     * mismatch text when the server returns it, "409" on conflict, "false" on other failures and
     * "no_internet" when offline.
     */
    private class SendEmailTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(VerifyEmailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(
                        applicationLevel.getLabel(
                                StringRes.sending_verification_code,
                                "sending_verification_code"
                        )
                );
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            if (AppUtility.isOnline(VerifyEmailActivity.this)) {
                // Fallback response kept when the request fails
                ApiResponse response = new ApiResponse("", AppUtility.defaultStatusCode);
                Map<String, String> sendParam = new HashMap<>();
                sendParam.put("email", enteredContact);

                // pubId is added only when the session holds a non-empty value; otherwise the
                // request carries the email alone.
                if (session.getPubId().length() > 0) {
                    sendParam.put("pubId", session.getPubId());
                }

                try {
                    response = ApiClient.post("/users/emailVerify/sendEmail", sendParam);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                if (response.getStatusCode() == 200) {
                    String res = response.getBody();

                    // A 200 whose trimmed body equals the auth mismatch text leads to logout; any
                    // other 200 body counts as a sent code.
                    if (res.trim().equals("Auth token do not match")) {
                        return res.trim();
                    } else {
                        return "true";
                    }
                } else if (response.getStatusCode() == 409) {
                    return "409";
                } else {
                    return "false";
                }
            }
            return "no_internet";
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            switch (result) {
                // Cancels this task, logs the user out through AppUtility and closes the screen.
                case "Auth token do not match":
                    cancel(true);
                    AppUtility.logout(VerifyEmailActivity.this);
                    finish();
                    break;
                case "409":
                    Toast.makeText(
                            VerifyEmailActivity.this,
                            applicationLevel.getLabel(
                                    StringRes.email_already_exists_alert,
                                    "email_already_exists_alert"
                            ),
                            Toast.LENGTH_SHORT
                    ).show();
                    break;
                case "true":
                    Toast.makeText(
                            VerifyEmailActivity.this,
                            applicationLevel.getLabel(StringRes.code_sent, "code_sent"),
                            Toast.LENGTH_SHORT
                    ).show();

                    String htmlText;
                    if (mobileMode) {
                        htmlText = applicationLevel.getFormattedLabel(
                                StringRes.otp_sent_on,
                                "otp_sent_on",
                                enteredContact
                        );
                    } else {
                        String header = applicationLevel.getLabel(
                                StringRes.code_sent_on_email_label,
                                "code_sent_on_email_label"
                        );
                        String spamInfo = applicationLevel.getLabel(
                                StringRes.check_spam_folder_label,
                                "check_spam_folder_label"
                        );
                        htmlText = "<p>" + header
                                + "<b>" + enteredContact
                                + "</b>.</p><p><i>" + spamInfo + "</i></p>";
                    }

                    messageLabel.setText(Html.fromHtml(htmlText));
                    viewFlipper.showNext();
                    break;
                case "no_internet":
                    Toast.makeText(
                            VerifyEmailActivity.this,
                            applicationLevel.getLabel(StringRes.nointernet, "nointernet"),
                            Toast.LENGTH_SHORT
                    ).show();
                    break;
                case "false":
                default:
                    Toast.makeText(
                            VerifyEmailActivity.this,
                            applicationLevel.getLabel(
                                    StringRes.somethingwentwrong,
                                    "somethingwentwrong"
                            ),
                            Toast.LENGTH_SHORT
                    ).show();
                    break;
            }
        }
    }

    /**
     * Submits the emailed code with the device id. The server's result is mapped to "true",
     * "ERROR" (with the text in errorMessage), "409", the auth mismatch text, "false",
     * "no_internet" or an empty string.
     */
    private class VerifyEmailTask extends AsyncTask<String, Void, String> {

        /**
         * Filled from the server's message or the generic label whenever doInBackground returns
         * "ERROR"; onPostExecute shows it as a toast.
         */
        String errorMessage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(VerifyEmailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(
                        applicationLevel.getLabel(
                                StringRes.verifying_your_email,
                                "verifying_your_email"
                        )
                );
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(final String... args) {
            String emailVerifyResponse = "";

            if (!AppUtility.isOnline(VerifyEmailActivity.this)) {
                return "no_internet";
            }

            // Fallback response kept when the request fails
            ApiResponse verifyResponse = new ApiResponse("", AppUtility.defaultStatusCode);
            Map<String, String> verifyParam = new HashMap<>();
            verifyParam.put("code", args[0]);
            verifyParam.put("deviceId", AppUtility.getDeviceId(VerifyEmailActivity.this));

            try {
                verifyResponse = ApiClient.post(
                        "/users/emailVerify/verifyCode",
                        verifyParam
                );
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            // Checked before any JSON parsing, so a 409 with a non-JSON body still maps to "409".
            if (verifyResponse.getStatusCode() == 409) {
                return "409";
            }
            // The auth mismatch body is plain text, not JSON, so it is caught here before the
            // parse below could throw on it.
            if (verifyResponse.getStatusCode() == 200
                    && verifyResponse.getBody().trim().equals("Auth token do not match")) {
                return "Auth token do not match";
            }

            try {
                // The body is parsed before the status is looked at, so any non-JSON body, for
                // example an HTML error page with status 404, throws and ends in the catch below.
                JSONObject jsonObject = new JSONObject(verifyResponse.getBody());
                if (verifyResponse.getStatusCode() == 200) {
                    emailVerifyResponse = verifyResponse.getBody();
                    if (emailVerifyResponse.trim().equals("Auth token do not match")) {
                        return emailVerifyResponse;
                    } else if (jsonObject.optBoolean("response", true)) {
                        return "true";
                    } else {
                        errorMessage = jsonObject.optString(
                                "message",
                                applicationLevel.getLabel(
                                        StringRes.somethingwentwrong,
                                        "somethingwentwrong"
                                )
                        );
                        return "ERROR";
                    }
                } else if (verifyResponse.getStatusCode() == 500) {
                    errorMessage = jsonObject.optString(
                            "message",
                            applicationLevel.getLabel(
                                    StringRes.somethingwentwrong,
                                    "somethingwentwrong"
                            )
                    );
                    return "ERROR";
                } else if (verifyResponse.getStatusCode() == 409) {
                    return "409";
                } else {
                    return "false";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after a JSONException. emailVerifyResponse is assigned only after a
            // successful parse, so it is still empty here, and onPostExecute shows the generic
            // error for it.
            return emailVerifyResponse;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // The checks run in a fixed order, and anything that matches none of them, including
            // an empty string, ends in the generic error toast.
            if (result.equals("Auth token do not match")) {
                cancel(true);
                AppUtility.logout(VerifyEmailActivity.this);
                finish();
            } else if (result.equals("409")) {
                Toast.makeText(
                        VerifyEmailActivity.this,
                        applicationLevel.getLabel(
                                StringRes.email_already_exists_alert,
                                "email_already_exists_alert"
                        ),
                        Toast.LENGTH_SHORT
                ).show();
            } else if (result.equals("ERROR")) {
                Toast.makeText(VerifyEmailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            } else if (result.equals("true") && enteredContact != null && !enteredContact.isEmpty()) {
                hideKeyboard();
                session.setBooleanPref("emailVerified", true);
                session.setUserEmail(enteredContact);
                Toast.makeText(
                        VerifyEmailActivity.this,
                        applicationLevel.getLabel(
                                StringRes.email_verified_successfully,
                                "email_verified_successfully"
                        ),
                        Toast.LENGTH_LONG
                ).show();
                finish();
            } else if (result.equals("no_internet")) {
                Toast.makeText(
                        VerifyEmailActivity.this,
                        applicationLevel.getLabel(StringRes.nointernet, "nointernet"),
                        Toast.LENGTH_SHORT
                ).show();
            } else {
                Toast.makeText(
                        VerifyEmailActivity.this,
                        applicationLevel.getLabel(
                                StringRes.somethingwentwrong,
                                "somethingwentwrong"
                        ),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
    }
}
