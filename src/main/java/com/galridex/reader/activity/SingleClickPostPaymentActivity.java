/*
 * Shows the post-payment confirmation screen and moves the buyer into the app. It reads the order
 * id, amount, message and a user JSON from the launching intent and reports the purchase to
 * analytics. The phone-first org setting and the newUser and password values parsed in onCreate
 * are kept in fields that LoginTask reads later. Together they decide whether a password box is
 * shown and which screen comes next. Continue runs LoginTask on a background thread, and Forgot
 * password confirms first and then runs ResetPasswordTask for the stored email. Both tasks share
 * one progressDialog field, creating it when it is null and clearing it once dismissed.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.CreateNewAccountActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.galridex.reader.utility.AnalyticsTracker;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.EventLogger;
import com.galridex.reader.utility.ExtraKeys;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.SupportInfo;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.tabs.HomeTab;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.ColorRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * Expects the intent extras ORDER_ID, SUB_TOTAL, MESSAGE, USER_JSON, ITEMS and
 * TOTAL_PAYABLE_AMOUNT, plus the optional ExtraKeys values used only for purchase tracking.
 */
public class SingleClickPostPaymentActivity extends AppCompatActivity {

    /**
     * Taken from USER_JSON in onCreate; ResetPasswordTask may replace it with the email returned
     * by the server. It is sent to login without the org prefix, which LoginTask adds.
     */
    String userEmail;
    /**
     * Stays null until USER_JSON carries a password or the user types one; a non-null value at the
     * end of onCreate hides the password box.
     */
    String password;
    /**
     * Defaults to true, so it stays true when a phone-first USER_JSON has no newUser key or
     * parsing fails early. It picks the back-press message and the screen opened after login.
     */
    private boolean isNewUser = true;
    /**
     * True only when the org string primaryFieldPhone equals "true", ignoring case.
     */
    private boolean phoneAsPrimaryLogin = false;
    /**
     * Forwarded to LoginActivity as PHONE_NUMBER; remains empty when USER_JSON has no
     * associatedUserPhone.
     */
    private String phoneNumber = "";
    private EditText passwordInput;
    /**
     * Shared by both tasks; each onPreExecute creates it only when null, and each onPostExecute
     * nulls it after dismissing, so the next task builds a new one with its own message.
     */
    private ProgressDialog progressDialog;

    private SessionUtility sessionUtility;

    private ApplicationLevel mapp;

    @Override
    public void onBackPressed() {
        // super is not called, so Back never leaves this screen; it only shows a toast that asks
        // new users to complete their profile and other users to enter their password.
        if (isNewUser)
            Toast.makeText(SingleClickPostPaymentActivity.this,
                    mapp.getLocalizedString(StringRes.complete_profile_alert, "complete_profile_alert"), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(SingleClickPostPaymentActivity.this,
                    mapp.getLocalizedString(StringRes.enter_password_alert, "enter_password_alert"), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapp = ApplicationLevel.getInstance();
        // Read before any view is set up, because it decides how USER_JSON is interpreted below.
        phoneAsPrimaryLogin = mapp.getSessionUtility().getOrgString("primaryFieldPhone").equalsIgnoreCase("true");
        // FLAG_SECURE stops screenshots and recent-apps previews of this payment screen; it is set
        // before setContentView.
        if (mapp.isSecureScreenEnabled())
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(LayoutRes.activity_single_click_post_payment);
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(ColorRes.green_button));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mapp.getLocalizedString(StringRes.payment_successful, "payment_successful"));
        }
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(ColorRes.green_button_dark));

        sessionUtility = SessionUtility.getInstance(this);

        final TextView paymentStatus = (TextView) findViewById(IdRes.pos_payment_status);
        final TextView paymentRemark = (TextView) findViewById(IdRes.payment_remark);
        final TextView forgotPassword = (TextView) findViewById(IdRes.forgot_password);
        Button continueButton = (Button) findViewById(IdRes.continue_button);
        passwordInput = (EditText) findViewById(IdRes.password);
        TextView orderId = (TextView) findViewById(IdRes.orderIdText);
        TextView subTotal = (TextView) findViewById(IdRes.subTotalText);
        TextView subTotalLabel = (TextView) findViewById(IdRes.subTotalLabel);
        subTotalLabel.setText(mapp.getLocalizedString(StringRes.amount, "amount"));
        continueButton.setText(mapp.getLocalizedString(StringRes.continue_label, "continue_label"));
        forgotPassword.setHint(mapp.getLocalizedString(StringRes.forgotpassword, "forgotpassword"));

        Intent intent = getIntent();
        // One value serves as the shown order id and as the transaction id in every analytics call
        // below.
        final String transactionID = intent.getStringExtra("ORDER_ID");

        orderId.setText(transactionID);
        subTotal.setText(intent.getStringExtra("SUB_TOTAL"));
        String remark = intent.getStringExtra("MESSAGE");
        paymentStatus.setText(remark);

        try {
            // A JSON with neither email nor userEmail throws at the lookup below. The catch then
            // leaves isNewUser, password and phoneNumber at their defaults.
            JSONObject jsonObject = new JSONObject(intent.getStringExtra("USER_JSON"));
            if (jsonObject.has("email")) {
                userEmail = jsonObject.getString("email");
            } else {
                userEmail = jsonObject.getString("userEmail");
            }

            // Phone-first orgs trust the server's newUser flag. Other orgs infer it from the
            // presence of a password, so {"email":"a","password":"p"} gives isNewUser true and
            // password "p", and a JSON without password gives isNewUser false.
            if (phoneAsPrimaryLogin) {
                if (jsonObject.has("newUser")) {
                    isNewUser = jsonObject.getBoolean("newUser");
                }
                if (jsonObject.has("password")) {
                    password = jsonObject.getString("password");
                }
                if (jsonObject.has("associatedUserPhone")) {
                    phoneNumber = jsonObject.getString("associatedUserPhone");
                }
            } else {
                if (jsonObject.has("password")) {
                    isNewUser = true;
                    password = jsonObject.getString("password");
                } else {
                    isNewUser = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty org BCC address falls back to the app-wide SupportInfo address, which is shown
        // in the remark.
        String tempEmail = sessionUtility.getOrgString("supportEmailBCC");
        String supportEmail = "";
        if (tempEmail.isEmpty()) {
            supportEmail = SupportInfo.supportEmail;
        } else {
            supportEmail = tempEmail;
        }
        // The remark text is filled with the buyer's email and the chosen support address.
        paymentRemark.setText(mapp.getLocalizedFormattedString(StringRes.post_payment_support_msg2, "post_payment_support_msg2",
                userEmail, supportEmail));

        // The password box is hidden when the password is already known or an existing user of a
        // phone-first org continues; in that case the password is entered later on the login screen.
        if (password != null || (phoneAsPrimaryLogin && !isNewUser)) {
            forgotPassword.setVisibility(View.GONE);
            passwordInput.setVisibility(View.GONE);
            continueButton.setText(mapp.getLocalizedString(StringRes.click_to_continue, "click_to_continue"));
        }

        // Four paths: a hidden box with a known password logs in at once, and a phone-first
        // existing user goes to LoginActivity. An empty box shows a toast, and otherwise the typed
        // text becomes the password.
        continueButton.setOnClickListener(view -> {
            // With the box hidden, a non-null password is a server-issued one; a visible box is
            // read again on every tap.
            if (password != null && passwordInput.getVisibility() != View.VISIBLE) {
                attemptLogin();
            } else {
                // Existing users of phone-first organisations continue on the regular login screen
                if (phoneAsPrimaryLogin && !isNewUser) {
                    // Marks the flow as a single-click checkout login rather than sign-up, and
                    // carries the phone number from USER_JSON.
                    Intent loginIntent = new Intent(SingleClickPostPaymentActivity.this, LoginActivity.class);
                    loginIntent.putExtra("IS_SIGN_UP", false);
                    loginIntent.putExtra("IS_SINGLE_CLICK_CHECKOUT", true);
                    loginIntent.putExtra("PHONE_NUMBER", phoneNumber);
                    startActivity(loginIntent);
                    // Finishing removes this screen, so Back from the login screen does not return
                    // here.
                    finish();
                    return;
                }
                // Only an empty box is rejected; the text is not trimmed, so a password of spaces
                // is sent as typed.
                if (passwordInput.getText().toString().isEmpty()) {
                    Toast.makeText(SingleClickPostPaymentActivity.this,
                            mapp.getLocalizedString(StringRes.please_enter_password, "please_enter_password"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored in the field because attemptLogin reads password, not the box.
                password = passwordInput.getText().toString();
                attemptLogin();
            }
        });

        // The confirm dialog decides whether a reset request is sent at all.
        forgotPassword.setOnClickListener(view -> showResetPasswordDialog(view));

        Bundle ITEMS = intent.getBundleExtra("ITEMS");
        // ITEMS is wrapped in a one-element array, and the total is passed as text from the
        // double, so 499.0 becomes "499.0"; a missing total gives "0.0".
        AnalyticsTracker.INSTANCE.trackPurchaseCompleted(
                new Bundle[]{ITEMS}, sessionUtility.getOrganisationCountryCode(), String.valueOf(intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0d)),
                null, transactionID, true, null, getIntent().getStringExtra(ExtraKeys.INSTANCE.getMembershipId()),
                getIntent().getStringExtra(ExtraKeys.INSTANCE.getCourseId()), getIntent().getStringExtra(ExtraKeys.INSTANCE.getPackageId()),
                getIntent().getStringExtra(ExtraKeys.INSTANCE.getItemPurchasedType()), getIntent().getDoubleExtra(ExtraKeys.INSTANCE.getFinalPrice(), 0.0d),
                getIntent().getDoubleExtra(ExtraKeys.INSTANCE.getAmountSaved(), 0.0d), getIntent().getBooleanExtra(ExtraKeys.INSTANCE.getWalletCoinsApplied(), false),
                getIntent().getBooleanExtra(ExtraKeys.INSTANCE.getPromoCodeApplied(), false), getIntent().getStringExtra(ExtraKeys.INSTANCE.getPlanType()));

        // The same purchase is logged again as a bundle keyed currency, items, value and
        // transaction_id under the event name purchase.
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("currency", sessionUtility.getOrganisationCountryCode());
        firebaseParams.putParcelableArray("items", new Bundle[]{intent.getBundleExtra("ITEMS")});
        firebaseParams.putDouble("value", intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0));
        firebaseParams.putString("transaction_id", transactionID);
        EventLogger.logEvent2(SingleClickPostPaymentActivity.this, firebaseParams, "purchase");

        // Builds a one-item JSON array for the Segment event, copying item_id, item_name and price
        // into courseId, courseName and value.
        Bundle event = intent.getBundleExtra("ITEMS");
        JSONArray items = new JSONArray();
        try {
            JSONObject item = new JSONObject();
            item.put("courseId", event.getString("item_id"));
            item.put("courseName", event.getString("item_name"));
            item.put("value", event.getDouble("price"));
            items.put(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The Segment purchase_completed event is sent only when the app has Segment enabled.
        if (mapp.isSegmentEnabled()) {
            Analytics.with(SingleClickPostPaymentActivity.this).track("purchase_completed",
                    new Properties()
                            .putValue("items", items)
                            .putValue("transaction_id", transactionID));
        }
    }

    /**
     * Runs the login only when a network is available; offline it shows a toast and nothing else
     * happens, so Continue can simply be tapped again.
     */
    private void attemptLogin() {
        if (AppUtils.isNetworkConnected(getApplicationContext())) {
            // getCurrentFocus returns null when no view has focus, and then there is no keyboard
            // to hide.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                        0);
            }

            String loginInfo[] = {userEmail, password};
            // The email and password go in as strings[0] and strings[1] of doInBackground.
            new LoginTask().execute(loginInfo);

        } else {
            Toast.makeText(SingleClickPostPaymentActivity.this, mapp.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * doInBackground reports its outcome as a string that onPostExecute compares against: "true",
     * "false", "403" or "login".
     */
    private class LoginTask extends AsyncTask<String, Void, String> {
        /**
         * Starts with a placeholder, so the status checks below still have an object when doPost
         * throws.
         */
        ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
        /**
         * Filled with the prefixed or server-returned email and handed to saveLoginSession on
         * success.
         */
        String email = "";
        String password = "";
        String errorMessage;
        /**
         * Set only from a 403 body; onPostExecute shows the server message for codes 100, 101 and
         * 102.
         */
        int errorCode = 0;
        boolean usingSso = false;

        @Override
        protected String doInBackground(String... strings) {
            Map<String, String> params = new HashMap<String, String>();
            // Under SSO, the stored SSO token is sent as the email with an empty password and
            // group SSOTOKEN; the email and password from the task arguments are ignored.
            if (sessionUtility.getOrgBoolean("ssoEnabled", false)) {
                usingSso = true;
                password = "";
                if (sessionUtility.getSsoToken().isEmpty()) {
                    // With no SSO token there is nothing to send. "login" matches none of the
                    // cases in onPostExecute, so it ends in the generic error toast.
                    return "login";
                }
                ((Map<String, String>) params).put("email", sessionUtility.getSsoToken());
                ((Map<String, String>) params).put("password", "");
                ((Map<String, String>) params).put("group", "SSOTOKEN");
            } else {
                String orgAlias = sessionUtility.getOrganisationAlias() + "-";
                email = orgAlias + strings[0];
                sessionUtility.setEmail2(email);
                password = strings[1];
                ((Map<String, String>) params).put("email", email);
                ((Map<String, String>) params).put("password", strings[1]);
            }
            ((Map<String, String>) params).put("app", "android");
            ((Map<String, String>) params).put("model", mapp.getDeviceModel());
            ((Map<String, String>) params).put("deviceId", AppUtils.getDeviceId(SingleClickPostPaymentActivity.this));
            ((Map<String, String>) params).put("osversion", mapp.getOsVersion());

            // pubId is added only when the session has a non-empty one.
            if (sessionUtility.getInstitutePubId().length() > 0) {
                ((Map<String, String>) params).put("pubId", sessionUtility.getInstitutePubId());
            }
            try {
                // An IllegalStateException or IOException is only logged; the placeholder response
                // then goes through the status checks below.
                response = ApiClient.doPost("login", params);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Any exception inside this block, including a missing _id, userId or authToken,
                // is caught at the end and turns the result into "false".
                if (response.getStatusCode() == 200) {
                    JSONObject jo = new JSONObject(response.getBody());
                    // The server's userEmail replaces the prefixed email that was sent.
                    if (jo.has("userEmail")) {
                        email = jo.getString("userEmail");
                    }
                    mapp.setUserObjectId(jo.getString("_id"));
                    mapp.setUserId(jo.getString("userId"));
                    mapp.setAuthToken(jo.getString("authToken"));
                    // optString gives an empty string when microserviceAuthToken is absent, so
                    // this key is optional, unlike the three above.
                    mapp.setMicroserviceAuthToken(jo.optString("microserviceAuthToken"));
                    if (jo.has("communityToken")) {
                        mapp.setCommunityToken(jo.optString("communityToken"));
                    }
                    if (jo.has("booksLastReadLocation")) {
                        sessionUtility.setLastReadLocationOnline(jo.getJSONObject("booksLastReadLocation").toString());
                    }
                    // Only one list is stored: downloadedBooks when present, which also triggers a
                    // book sync; otherwise downloadedCourses.
                    if (jo.has("downloadedBooks")) {
                        sessionUtility.setDownloadedBooksCount(jo.getJSONArray("downloadedBooks").toString());
                        sessionUtility.syncDownloadedBooks(SingleClickPostPaymentActivity.this, jo.getString("userId"));
                    } else if (jo.has("downloadedCourses")) {
                        sessionUtility.setDownloadedCoursesCount(jo.getJSONArray("downloadedCourses").toString());
                    }

                    // An SSO login has no typed email, so the session email is the server's
                    // userEmail or empty.
                    if (usingSso) {
                        if (jo.has("userEmail")) {
                            email = jo.getString("userEmail");
                        } else {
                            email = "";
                        }

                    }

                    // Saves the session with the email, the password (empty under SSO), the phone
                    // from the response or "", and the ids and token set on mapp just above.
                    sessionUtility.saveLoginSession(email, password, jo.optString("phone", ""), "", mapp.getUserId(), mapp.getAuthToken());
                    // Runs on this background thread; its failures are only logged and do not
                    // change the login result.
                    registerFcmToken(sessionUtility.getFcmPushToken());

                    // Clearing params makes the user/getById request carry no parameters, and
                    // resetting response keeps the login reply from being reused if doGet throws.
                    params.clear();
                    response = new ApiResponse("", AppUtils.pendingCount);
                    try {
                        response = ApiClient.doGet("user/getById", params);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (response.getStatusCode() == 200) {
                        JSONObject jObj = new JSONObject(response.getBody());
                        sessionUtility.setUserJson(jObj.toString());
                        // "true" is returned only when both the login and the user fetch answer
                        // 200.
                        return "true";
                    } else {
                        return "false";
                    }

                } else if (response.getStatusCode() == 403) {
                    // The body must hold both message and errorCode; if either is missing, the
                    // outer catch returns "false" instead.
                    errorMessage = new JSONObject(response.getBody()).getString("message");
                    errorCode = new JSONObject(response.getBody()).getInt("errorCode");
                    return "403";
                } else {
                    return "false";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses a dialog left over from an earlier task; it cannot be cancelled, so the user
            // waits for the task to finish.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(SingleClickPostPaymentActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(mapp.getLocalizedString(StringRes.loading, "loading"));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Cleared here so the next task creates a dialog with its own message.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (result.equals("true")) {
                // Four targets: a phone-first new user goes to CreateNewAccountActivity with
                // IS_SIGN_UP true, and a phone-first existing user goes to LoginActivity. Other
                // new users go to CompleteUserDetailsActivity, and other existing users go to
                // HomeActivity.
                if (phoneAsPrimaryLogin) {
                    if (isNewUser) {
                        Intent createAccountActivity = new Intent(SingleClickPostPaymentActivity.this, CreateNewAccountActivity.class);
                        createAccountActivity.putExtra("IS_SIGN_UP", isNewUser);
                        createAccountActivity.putExtra("IS_SINGLE_CLICK_CHECKOUT", true);
                        startActivity(createAccountActivity);
                    } else {
                        Intent loginIntent = new Intent(SingleClickPostPaymentActivity.this, LoginActivity.class);
                        loginIntent.putExtra("IS_SIGN_UP", false);
                        loginIntent.putExtra("IS_SINGLE_CLICK_CHECKOUT", true);
                        startActivity(loginIntent);
                    }
                } else {
                    if (isNewUser) {
                        Intent intent = new Intent(SingleClickPostPaymentActivity.this, CompleteUserDetailsActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SingleClickPostPaymentActivity.this, HomeActivity.class);
                        intent.putExtra("GO_TO_TAB", HomeTab.LIBRARY.name());
                        // NEW_TASK with CLEAR_TASK drops every earlier screen, so Back from the
                        // library cannot reach checkout screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
                // Reached after any of the four screens has been started, so this screen never
                // stays under the next one.
                finish();
            } else if (result.equals("404")) {
                Toast.makeText(SingleClickPostPaymentActivity.this, mapp.getLocalizedString(StringRes.wrong_password2, "wrong_password2"), Toast.LENGTH_LONG).show();
            } else if (result.equals("403") && !isFinishing()) {
                if (errorCode == 100 || errorCode == 101 || errorCode == 102)
                    AppUtils.showAlertDialog(SingleClickPostPaymentActivity.this, mapp.getLocalizedString(StringRes.error, "error"), errorMessage);
            } else {
                // Covers "false", "login" and any other result.
                Toast.makeText(SingleClickPostPaymentActivity.this, mapp.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showResetPasswordDialog(View view) {
        // Cancelable, so tapping outside or pressing Back closes it without sending a reset.
        new AlertDialog.Builder(this)
                .setTitle(mapp.getLocalizedString(StringRes.reset_password, "reset_password"))
                .setMessage(mapp.getLocalizedString(StringRes.resetpasswordconfmsg, "resetpasswordconfmsg"))
                .setCancelable(true)
                .setNegativeButton(mapp.getLocalizedString(StringRes.no, "no"), (dialogInterface, i2) -> {
                    // The No button only closes the dialog.
                    dismissDialog(dialogInterface, i2);
                })
                .setPositiveButton(mapp.getLocalizedString(StringRes.yes, "yes"), (dialogInterface, i2) -> onResetConfirmed(dialogInterface, i2))
                .show();
    }

    /**
     * Static because it needs only the dialog; the button index is not used.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int i2) {
        dialogInterface.dismiss();
    }

    /**
     * When offline, the confirm dialog stays open behind the toast, so Yes can be tapped again
     * once connected.
     */
    private void onResetConfirmed(DialogInterface dialogInterface, int i2) {
        if (AppUtils.isNetworkConnected(SingleClickPostPaymentActivity.this)) {
            dialogInterface.dismiss();
            String params[] = {userEmail};
            // The unprefixed userEmail is passed; doInBackground adds the org alias.
            new ResetPasswordTask().execute(params);
        } else {
            Toast.makeText(SingleClickPostPaymentActivity.this, mapp.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns "true" for any 200 reply, even one whose body cannot be parsed, and "500" for every
     * other status, including a request that threw.
     */
    private class ResetPasswordTask extends AsyncTask<String, Void, String> {
        String message = "";

        @Override
        protected String doInBackground(String... email) {
            String url;
            ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
            Map<String, String> params = new HashMap<String, String>();
            // Course platforms use the v2 reset endpoint and the others use v1.
            if (sessionUtility.isCoursePlatform()) {
                url = "users/resetPassword/v2";
            } else {
                url = "users/resetPassword/v1";
            }
            String orgAlias = sessionUtility.getOrganisationAlias() + "-";
            ((Map<String, String>) params).put("email", orgAlias + email[0]);
            try {
                response = ApiClient.doPost(url, params);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    // Status "123" sets the valid-user alert, but a message key checked afterwards
                    // overrides it, so the server message wins when both are present.
                    if (jsonObject.has("status") && jsonObject.getString("status").equals("123")) {
                        message = mapp.getLocalizedString(StringRes.valid_user_alert, "valid_user_alert");

                    }
                    if (jsonObject.has("email")) {
                        // The updated email also feeds the default success text built in
                        // onPostExecute.
                        userEmail = jsonObject.getString("email");
                    }
                    if (jsonObject.has("message")) {
                        message = jsonObject.getString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "true";
            } else {
                return "500";
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(SingleClickPostPaymentActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(mapp.getLocalizedString(StringRes.resetting_password, "resetting_password"));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (result.equals("true")) {
                // With no server message, the default text names the email the reset was sent for.
                if (message.isEmpty()) {
                    message = mapp.getLocalizedFormattedString(StringRes.reset_password_success_msg, "reset_password_success_msg", userEmail);
                }
                // An alert needs a live activity, so a finishing screen shows the message as a
                // toast instead.
                if (!isFinishing()) {
                    AppUtils.showAlertDialog(SingleClickPostPaymentActivity.this, mapp.getLocalizedString(StringRes.reset_password, "reset_password"), message);
                } else {
                    Toast.makeText(SingleClickPostPaymentActivity.this, message, Toast.LENGTH_LONG).show();
                }
            } else if (result.equals("500")) {
                // Any non-200 reply is shown as the no-such-user message.
                AppUtils.showAlertDialog(SingleClickPostPaymentActivity.this,
                        mapp.getLocalizedString(StringRes.error, "error"), mapp.getLocalizedString(StringRes.no_user_exist_msg, "no_user_exist_msg"));

            } else {
                AppUtils.showAlertDialog(SingleClickPostPaymentActivity.this,
                        mapp.getLocalizedString(StringRes.error, "error"), mapp.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"));
            }
        }
    }

    /**
     * Posts the push token with platform ANDROID. It makes a blocking request, so it is called
     * from doInBackground; request errors are only logged.
     */
    private void registerFcmToken(String token) {
        Map<String, String> fcmMap = new HashMap<String, String>();
        fcmMap.put("token", token);
        fcmMap.put("platform", "ANDROID");

        try {
            ApiClient.doPost("fcm/token", fcmMap);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
