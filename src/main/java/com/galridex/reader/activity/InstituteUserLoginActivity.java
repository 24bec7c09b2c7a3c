/*
 * Signs a user of the organisation's first institute in with an email or ID and password, then
 * sends them on to the next screen. onCreate starts InstitutesFetchTask while the institute list
 * is empty, and a successful fetch calls setupViews, which inflates the layout, reads the intent
 * extras and wires the watchers and buttons. The login button runs attemptLogin, which validates
 * both fields and hands the email and password to LoginTask. LoginTask posts the credentials,
 * stores the returned tokens and session data, then fetches the user record before choosing
 * billing, closing or home. Both tasks share the progressDialog field, creating it when null and
 * nulling it after dismissal.
 */
package com.galridex.reader.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.DebugLogger;
import com.galridex.reader.utility.SessionUtility;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstituteUserLoginActivity extends AppCompatActivity {
    private Button loginButton;

    private EditText passwordField;

    private SessionUtility session;

    private ProgressDialog progressDialog;

    private EditText emailField;

    private TextInputLayout emailLayout;

    private TextInputLayout passwordLayout;

    ApplicationLevel appLevel;

    /**
     * Raw IS_CART_READY extra read in setupViews; only the string "true" sends a successful login
     * to the billing screen.
     */
    private String cartReady;

    /**
     * Taken from BOOK_ENTITY_FLAG only when that extra is present; when true and the cart is not
     * ready, a successful login just finishes this screen.
     */
    private boolean bookEntityFlag;

    /**
     * Because this is non-empty, validateEmail builds its blank-field error from this text and
     * attemptLogin skips the email-format check; an empty value would switch both to the
     * email-only message.
     */
    private String emailHint = "Enter Email Id or CLID";

    /**
     * Filled by InstitutesFetchTask with Institute objects; only element 0 is ever read, for the
     * spinner label and the pubId sent at login, so readers must run after a successful fetch.
     */
    private ArrayList institutes = new ArrayList();

    /**
     * Re-runs the matching validator after each edit, so field errors clear or reappear as the
     * user types; the watched view's id picks email or password validation, and any other id does
     * nothing.
     */
    private class FieldWatcher implements TextWatcher {

        private View watchedView;

        private FieldWatcher(View view) {
            watchedView = view;
        }

        public void afterTextChanged(Editable editable) {

            if (watchedView.getId() == IdRes.email_id)
                validateEmail();
            else if (watchedView.getId() == IdRes.password)
                validatePassword();

        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }
    }


    /**
     * Checks run in order and stop at the first failure: blank email, blank password, then email
     * format only when emailHint is empty. Each failing check sets its own error and focuses its
     * field.
     */
    private void attemptLogin() {
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        if (!validateEmail()) {
            return;
        } else if (!validatePassword()) {
            return;
        } else if (emailHint.length() == 0 && !AppUtility.isValidEmail(emailField.getText().toString())) {

            emailLayout.setError(getString(StringRes.valid_email_id_alert));
            focusView(emailField);

        } else {
            if (AppUtility.isNetworkConnected(getApplicationContext())) {

                // Hides the keyboard from whichever view holds focus before the request starts;
                // with no focused view the step is skipped.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                LoginTask loginTask = new LoginTask();
                // LoginTask reads index 0 as the email and index 1 as the password.
                String[] params = new String[2];
                params[0] = email;
                params[1] = password;
                loginTask.execute(params);

            } else {
                Toast.makeText(InstituteUserLoginActivity.this, appLevel.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The soft keyboard is forced visible only when the view actually accepted focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Returns a status string for onPostExecute: "true" for full success, "false" when login
     * worked but user/get did not return 200, "403" with errorMessage set, "404" for any other
     * login status, and null on network or parsing exceptions.
     */
    private class LoginTask extends AsyncTask<String, Void, String> {

        /**
         * Starts as an empty placeholder; before the user/get call it is reset to a new
         * placeholder, so an exception there leaves that placeholder to be checked rather than the
         * login response.
         */
        ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
        String userEmail = "";
        String password = "";
        String errorMessage;
        int errorCode = 0;

        protected void onPreExecute() {
            super.onPreExecute();

            DebugLogger.logInfo("Login Task", "Task onPreExecute ");

            // Creates the shared dialog lazily and shows it only if not already showing, so
            // overlapping tasks do not stack dialogs; cancel and outside-touch are off so it stays
            // until onPostExecute.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(InstituteUserLoginActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(StringRes.loading));

            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

        }


        @Override
        protected String doInBackground(String... params) {
            Map<String, String> paramsMap = new HashMap<>();
            String email = params[0];
            password = params[1];

            // Email logins are prefixed with the organisation alias
            if (email.indexOf('@') > 0) {
                String altEmail = session.getOrganisationAlias() + "-";
                userEmail = altEmail + email;
                paramsMap.put("email", userEmail);
            } else {
                paramsMap.put("email", email);
            }

            paramsMap.put("password", params[1]);
            paramsMap.put("app", "android");
            paramsMap.put("deviceId", AppUtility.getDeviceId(InstituteUserLoginActivity.this));
            paramsMap.put("model", appLevel.getDeviceModel());
            paramsMap.put("osversion", appLevel.getOsVersion());
            // pubId comes from the first fetched institute, the only one the spinner offers.
            paramsMap.put("pubId", ((Institute) institutes.get(0)).getInstituteId());

            try {
                // A network or state exception ends the task with null, which onPostExecute
                // reports as a generic error.
                response = ApiClient.doPost("login", paramsMap);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            try {
                if (response.getStatusCode() == 200) {

                    JSONObject jsonObject = new JSONObject(response.getBody());
                    // The server's userEmail replaces the prefixed or plain input and is what the
                    // session and the user/get lookup use.
                    userEmail = jsonObject.getString("userEmail");
                    DebugLogger.logError("email>>>>>", userEmail + "");
                    appLevel.setUserObjectId(jsonObject.getString("_id"));
                    appLevel.setUserId(jsonObject.getString("userId"));
                    appLevel.setAuthToken(jsonObject.getString("authToken"));
                    // optString gives an empty string when these tokens are absent, whereas
                    // getString for _id, userId and authToken throws, which the outer catch turns
                    // into null.
                    appLevel.setMicroserviceAuthToken(jsonObject.optString("microserviceAuthToken"));
                    appLevel.setCommunityToken(jsonObject.optString("communityToken"));
                    if (jsonObject.has("booksLastReadLocation")) {
                        session.setLastReadLocationOnline(jsonObject.getJSONObject("booksLastReadLocation").toString());
                    }

                    // Books take precedence: downloadedCourses is read only when downloadedBooks
                    // is absent.
                    if (jsonObject.has("downloadedBooks")) {
                        session.setDownloadedBooksCount(jsonObject.getJSONArray("downloadedBooks").toString());
                        session.syncDownloadedBooks(InstituteUserLoginActivity.this, jsonObject.getString("userId"));
                    } else if (jsonObject.has("downloadedCourses")) {
                        session.setDownloadedCoursesCount(jsonObject.getJSONArray("downloadedCourses").toString());
                    }

                    String phone = jsonObject.optString("phone", "");

                    // The session is saved before the user/get call, so a later "false" result
                    // still leaves the credentials and tokens stored.
                    session.saveLoginSession(userEmail, password, phone, ((Institute) institutes.get(0)).getInstituteId(), jsonObject.getString("userId"), jsonObject.getString("authToken"));

                    // The map is reused for the second request, so it is cleared to send only the
                    // email.
                    paramsMap.clear();
                    response = new ApiResponse("", AppUtility.pendingCount);
                    paramsMap.put("email", userEmail);

                    try {
                        response = ApiClient.doGet("user/get", paramsMap);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (200 == response.getStatusCode()) {
                        JSONObject userJsonObject = new JSONObject(response.getBody());
                        session.setUserJson(userJsonObject.toString());
                        return "true";
                    } else {
                        return "false";
                    }
                } else if (response.getStatusCode() == 403) {
                    // The body is parsed twice; if message or errorCode is missing, the exception
                    // reaches the outer catch and the task returns null instead of "403".
                    errorMessage = new JSONObject(response.getBody()).getString("message");
                    errorCode = new JSONObject(response.getBody()).getInt("errorCode");
                    return "403";
                } else {
                    return "404";
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;

            }

        }


        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if ("true".equalsIgnoreCase(result)) {
                // While AppUtility.isLoading is set, HomeScreenActivity is flagged to restart to
                // home.
                if(AppUtility.isLoading){
                    HomeScreenActivity.restartToHome=true;
                }
                // Routing order: cart ready goes to billing and closes this screen, else
                // bookEntityFlag just finishes, else HomeActivity opens marked as coming from
                // login.
                if (cartReady.equals("true")) {
                    Intent intent = new Intent(InstituteUserLoginActivity.this, BillingDetailsActivity.class);
                    startActivity(intent);
                    finish();
                } else if (bookEntityFlag) {
                    finish();
                } else {
                    Intent intent = new Intent(InstituteUserLoginActivity.this, HomeActivity.class);
                    intent.putExtra("IS_FROM_LOGIN_REGISTER", true);
                    startActivity(intent);
                    finish();
                }
            } else if (result == "404") {
                Toast.makeText(InstituteUserLoginActivity.this, "Incorrect Email Id/CLID Or Password", Toast.LENGTH_LONG).show();
            } else if (result == "403") {
                AppUtility.showAlertDialog(InstituteUserLoginActivity.this, InstituteUserLoginActivity.this.getString(StringRes.error), errorMessage);
            } else {
                Toast.makeText(InstituteUserLoginActivity.this, InstituteUserLoginActivity.this.getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Value holder for one entry of the institute list response; only the id and publisher name
     * are read back in this class.
     */
    private class Institute implements Serializable {
        String instituteId;

        public String getPublisherName() {
            return publisherName;
        }

        String publisherName;
        String displayName;

        public String getInstituteId() {
            return instituteId;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setInstituteId(String instituteId) {
            this.instituteId = instituteId;
        }

        public void setPublisherName(String publisherName) {
            this.publisherName = publisherName;
        }
    }

    /**
     * Loads the organisation's institutes from a path built from orgId and appends them to
     * institutes; returns "true" only when the list ends non-empty.
     */
    private class InstitutesFetchTask extends AsyncTask<Void, Void, String>{
        ApiResponse response = new ApiResponse("", AppUtility.pendingCount);

        protected void onPreExecute() {
            super.onPreExecute();

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(InstituteUserLoginActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(StringRes.loading));

            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

        }
        @Override
        protected String doInBackground(Void... voids) {
            Map<String, String> params = new HashMap<>();

            try {
                // IO or state exceptions are swallowed, leaving the placeholder response whose
                // status is checked next.
                response = ApiClient.doGet("bs/organizations/" + appLevel.getOrgId() + "/institutes/list", params);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (response.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    // An entry lacking altLoginDispName, _id or publisherName throws and the fetch
                    // returns "false", though entries added before it stay in the list.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject instituteJsonObject = jsonArray.getJSONObject(i);

                        Institute institute = new Institute();
                        institute.setDisplayName(instituteJsonObject.getString("altLoginDispName"));
                        institute.setInstituteId(instituteJsonObject.getString("_id"));
                        institute.setPublisherName(instituteJsonObject.getString("publisherName"));
                        institutes.add(institute);
                    }
                    return institutes.isEmpty() ? "false" : "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "false";
                }
            } else {
                return "false";
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // On failure the layout is never set, so only the toast appears over an empty screen.
            if (result.equals("true")) {
                setupViews();
            } else {
                Toast.makeText(InstituteUserLoginActivity.this, InstituteUserLoginActivity.this.getString(StringRes.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Runs only once institutes holds an entry, because the spinner reads element 0; content,
     * listeners and the cart and book extras are all first set here.
     */
    private void setupViews() {

        setContentView(LayoutRes.activity_institute_user_login);

        Intent intent = getIntent();
        cartReady = intent.getStringExtra("IS_CART_READY");
        if (intent.hasExtra("BOOK_ENTITY_FLAG")) {
            bookEntityFlag = intent.getBooleanExtra("BOOK_ENTITY_FLAG", false);
        }

        Spinner instituteSpinner = (Spinner) findViewById(IdRes.institute_spinner);
        CheckBox showHideCheckBox;
        emailField = (EditText) findViewById(IdRes.email_id);
        passwordField = (EditText) findViewById(IdRes.password);
        showHideCheckBox = (CheckBox) findViewById(IdRes.chk_show_hide_password);
        loginButton = (Button) findViewById(IdRes.login_button);
        emailLayout = (TextInputLayout) findViewById(IdRes.input_layout_email_id);
        passwordLayout = (TextInputLayout) findViewById(IdRes.input_layout_password);

        emailField.addTextChangedListener(new FieldWatcher(emailField));
        passwordField.addTextChangedListener(new FieldWatcher(passwordField));

        List<String> instituteSpinnerValues = new ArrayList<>();
        // The spinner holds a single item, the first institute's publisherName.
        instituteSpinnerValues.add(((Institute) institutes.get(0)).getPublisherName());

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(InstituteUserLoginActivity.this, android.R.layout.simple_spinner_item, instituteSpinnerValues);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        instituteSpinner.setAdapter(adapter);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        showHideCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Posted so the cursor moves to the end after the field has applied the new
                // transformation.
                passwordField.post(new Runnable() {
                    @Override
                    public void run() {
                        passwordField.setSelection(passwordField.getText().length());
                    }
                });
            }
        });


    }

    /**
     * Only rejects input that is blank after trimming; the format check lives in attemptLogin.
     */
    private boolean validateEmail() {
        if (emailField.getText().toString().trim().isEmpty()) {
            String error = "";
            if (emailHint.length() == 0)
                error = getString(StringRes.valid_email_id_alert);
            else
                error = getString(StringRes.please_enter_post_parameter, emailHint);

            emailLayout.setError(error);
            focusView(emailField);
            return false;
        } else {
            emailLayout.setError(null);
            emailLayout.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validatePassword() {
        if (passwordField.getText().toString().trim().isEmpty()) {
            passwordLayout.setError("Please enter Password.");
            focusView(passwordField);
            return false;
        } else {
            passwordLayout.setError(null);
            passwordLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Returns to LoginActivity forwarding the same cart and book extras, so the main login keeps
     * the caller's destination.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(InstituteUserLoginActivity.this, LoginActivity.class);
        intent.putExtra("IS_CART_READY", cartReady);
        intent.putExtra("BOOK_ENTITY_FLAG", bookEntityFlag);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        session = SessionUtility.getInstance(InstituteUserLoginActivity.this);
        // A new instance starts with an empty list, so the fetch runs; the else branch reuses
        // existing entries without a network call.
        if (institutes.size() == 0) {
            InstitutesFetchTask task = new InstitutesFetchTask();
            task.execute();
        } else {
            setupViews();
        }
    }
}
