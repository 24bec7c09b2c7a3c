/*
 * Lets the user redeem a typed code on the server, as an access code or, when the IS_WALLET extra
 * is true, as a credit code. A click checks the input and the connection, then applyCoupon runs an
 * AsyncTask that posts the code, turns the JSON reply into a message and sets couponApplied on
 * success. onPostExecute resets the form and shows that message in a non-cancelable dialog. The
 * dialog's OK button reads couponApplied to decide whether to hand a result back to the caller
 * (wallet mode) or restart at the home screen on a library tab.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.SessionUtility;

import kotlin.Unit;

import com.github.razir.progressbutton.ButtonTextAnimatorExtensionsKt;
import com.github.razir.progressbutton.DrawableButton;
import com.github.razir.progressbutton.DrawableButtonExtensionsKt;
import com.github.razir.progressbutton.ProgressButtonHolderKt;
import com.github.razir.progressbutton.TextChangeAnimatorParams;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import app.tabs.HomeTab;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class RedeemCouponActivity extends AppCompatActivity {

    /**
     * Written true on the background thread in doInBackground, then read and reset on the main
     * thread when the dialog's OK button is pressed, which can only happen after onPostExecute.
     */
    private boolean couponApplied = false;
    /**
     * Fixed once in onCreate. It selects the hint, the endpoint on a course platform, the
     * messages, and whether success ends with setResult or a redirect home.
     */
    private boolean walletMode = false;

    /**
     * Rebuilt for every redeem attempt in onPostExecute.
     */
    private AlertDialog.Builder dialogBuilder;
    private EditText codeEditText;
    private Button applyButton;

    View couponContainer;
    private SessionUtility sessionUtility;

    private ApplicationLevel applicationLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_redeem_coupon);

        applicationLevel = ApplicationLevel.getInstance();

        couponContainer = findViewById(IdRes.coupom_container);
        codeEditText = (EditText) findViewById(IdRes.redeemCoupanEditText);
        applyButton = (Button) findViewById(IdRes.applyCouponButton);
        applyButton.setText(applicationLevel.getLocalizedString(StringRes.apply, "apply"));
        codeEditText.setHint(applicationLevel.getLocalizedString(StringRes.accesscodeenter, "accesscodeenter"));

        // Registers the button with this activity's lifecycle, which the progress drawables shown
        // and hidden in applyCoupon work through.
        ProgressButtonHolderKt.bindProgressButton(this, applyButton);

        ButtonTextAnimatorExtensionsKt.attachTextChangeAnimator(applyButton);
        // This call attaches the animator with the 200 ms fade-in and fade-out set by
        // configureClickAnimation.
        ButtonTextAnimatorExtensionsKt.attachTextChangeAnimator(applyButton, RedeemCouponActivity::configureClickAnimation);

        sessionUtility = SessionUtility.getInstance(this);

        // With no extra, walletMode stays false and the screen works with access codes.
        if (getIntent().hasExtra("IS_WALLET")) {
            walletMode = getIntent().getBooleanExtra("IS_WALLET", false);

        }

        // Replaces the access-code hint set a few lines above.
        if (walletMode) codeEditText.setHint(applicationLevel.getLocalizedString(StringRes.enter_credit_code, "enter_credit_code"));

        applyButton.setOnClickListener(this::onApplyClicked);
    }

    /**
     * Called from Kotlin as a function returning Unit, so Java must return Unit.INSTANCE
     * explicitly.
     */
    private static Unit configureClickAnimation(TextChangeAnimatorParams animatorParams) {
        animatorParams.setFadeInMills(200L);
        animatorParams.setFadeOutMills(200L);
        return Unit.INSTANCE;
    }

    /**
     * Only an empty field is rejected, so a code of just spaces is still sent. With no network a
     * toast is shown and the button stays enabled. Otherwise the button is disabled at once so a
     * second tap cannot start another request.
     */
    private void onApplyClicked(View view) {
        String couponCode = codeEditText.getText().toString();
        if (couponCode.length() > 0) {
            if (AppUtils.isNetworkConnected(RedeemCouponActivity.this)) {
                applyButton.setEnabled(false);


                applyCoupon(couponCode);
            } else {
                Toast.makeText(RedeemCouponActivity.this, applicationLevel.getLocalizedString(StringRes.nointernet, "nointernet"), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(RedeemCouponActivity.this, walletMode ? applicationLevel.getLocalizedString(StringRes.enter_credit_code_msg, "enter_credit_code_msg")
                    : applicationLevel.getLocalizedString(StringRes.enter_access_code_msg, "enter_access_code_msg"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the activity shows no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The string returned by the background task becomes the message of the result dialog.
     */
    private void applyCoupon(String couponCode) {
        new AsyncTask<Void, Void, String>() {

            // Stays empty when parsing fails or the failure reply carries neither error nor
            // message, and the dialog then shows an empty message.
            String message = "";

            @Override
            protected String doInBackground(Void... params2) {
                String url = "";
                ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
                Map<String, String> map = new HashMap<String, String>();

                // On a course platform, wallet mode uses creditcodes/redeem and access codes use
                // v2. Any other platform uses v1 whatever walletMode is.
                if (sessionUtility.isCoursePlatform())
                    url = walletMode ? "creditcodes/redeem" : "v2/coupans/code";
                else
                    url = "v1/coupans/code";

                map.put("code", couponCode);

                // If doPost throws IllegalStateException, response keeps the placeholder built
                // above, so the parsing below runs on its empty body instead of a server reply.
                // An I/O failure returns the no-connection message instead.
                try {
                    response = ApiClient.doPost(url, map);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    return applicationLevel.getLocalizedString(StringRes.nointernet, "nointernet");
                }


                JSONObject obj = null;
                try {
                    obj = new JSONObject(response.getBody());

                    // The response field is compared as text. Any value other than "false",
                    // including "true", counts as success. A missing response field throws
                    // JSONException, which leaves message empty.
                    if (obj.getString("response").equals("false")) {
                        // An error field takes precedence over message.
                        message = obj.has("error") ? obj.getString("error") :
                                obj.has("message") ? obj.getString("message") : "";
                    } else {
                        message = walletMode ? applicationLevel.getLocalizedString(StringRes.redeem_coupon_success_msg, "redeem_coupon_success_msg")
                                : applicationLevel.getLocalizedString(StringRes.access_code_success_msg, "access_code_success_msg");

                        couponApplied = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return message;
            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                applyButton.setPressed(true);
                // Runs on the main thread before the request. The progress color -1 is the int for
                // opaque white.
                DrawableButtonExtensionsKt.showProgress(applyButton, progressParams -> {
                    progressParams.setProgressColor(-1);
                    progressParams.setGravity(DrawableButton.GRAVITY_CENTER);
                    return Unit.INSTANCE;
                });
                applyButton.setEnabled(false);
            }


            // The dialog is not cancelable, so its OK button is the only way out and this method
            // runs once per attempt.
            private void onDialogDismissed(DialogInterface dialog, int which) {

                if (couponApplied) {
                    couponApplied = false;

                    if (walletMode) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("IS_COUPON_SUCCESS", true);
                        // Result code 100 with IS_COUPON_SUCCESS true. onBackPressed sends the
                        // same code with false, so the caller tells the cases apart by the extra.
                        setResult(100, returnIntent);
                        dialog.dismiss();
                        finish();
                    } else {
                        Intent redirectToLibrary = new
                                Intent(RedeemCouponActivity.this, HomeActivity.class);
                        // NEW_TASK together with CLEAR_TASK empties the existing task, so
                        // HomeActivity becomes its only screen.
                        redirectToLibrary.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        redirectToLibrary.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Store courses or a course platform always open the LIBRARY tab.
                        // Otherwise AppUtils picks the default library tab.
                        if (sessionUtility.isOrgOptionEnabled("storeCourses")
                                || sessionUtility.isCoursePlatform())
                            redirectToLibrary.putExtra("GO_TO_TAB", HomeTab.LIBRARY.name());
                        else {
                            redirectToLibrary.putExtra("GO_TO_TAB",  AppUtils.getDefaultLibraryTab(RedeemCouponActivity.this));
                        }

                        dialog.dismiss();
                        finish();
                        // finish only schedules the end of the activity, so its context can still
                        // start HomeActivity.
                        RedeemCouponActivity.this.startActivity(redirectToLibrary);
                    }
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Re-enabled for every outcome, so a failed code can be corrected and retried.
                applyButton.setEnabled(true);
                DrawableButtonExtensionsKt.hideProgress(applyButton, applicationLevel.getLocalizedString(StringRes.apply, "apply"));

                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The field is cleared after success and failure alike.
                codeEditText.setText("");
                codeEditText.setFocusable(true);
                applyButton.setPressed(false);
                applyButton.setEnabled(true);

                // Not cancelable, so back or outside taps cannot skip onDialogDismissed and its
                // redirect.
                dialogBuilder = new AlertDialog.Builder(RedeemCouponActivity.this).setTitle("").
                        setMessage(result).setCancelable(false).
                        setPositiveButton(applicationLevel.getLocalizedString(StringRes.ok, "ok"), (dialog1, which) -> onDialogDismissed(dialog1, which));

                // show dialog only in case the activity is not finishing.
                if (!RedeemCouponActivity.this.isFinishing()) {
                    dialogBuilder.show();
                }
            }

        }.execute(null, null, null);
    }

    @Override
    public void onBackPressed() {
        // In wallet mode the caller gets result code 100 with IS_COUPON_SUCCESS false before the
        // default back handling runs.
        if (walletMode) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("IS_COUPON_SUCCESS", false);
            setResult(100, returnIntent);
            finish();
        }

        super.onBackPressed();
    }

}
