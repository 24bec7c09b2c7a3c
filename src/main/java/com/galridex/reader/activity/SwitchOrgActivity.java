/*
 * Lets the user enter a website code to switch the app to a different organisation. onCreate
 * builds a terms-and-privacy label with two tappable links and sets up a submit button that can
 * show progress. Tapping submit checks the input and the network, then WebsiteCheckTask looks the
 * code up on the server off the main thread. A successful lookup returns a domain name and a
 * Firebase config. The old organisation's cached books, application data and access token are then
 * wiped, the new values are stored in the session and the splash screen is launched. A failed
 * lookup re-enables the button and reports either a network error or an unknown website.
 */
package com.galridex.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.material.textfield.TextInputLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.SessionUtility;

import cache.BookCacheStore;

import kotlin.Unit;

import com.github.razir.progressbutton.ButtonTextAnimatorExtensionsKt;
import com.github.razir.progressbutton.DrawableButtonExtensionsKt;
import com.github.razir.progressbutton.ProgressButtonHolderKt;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import resources.R;

public class SwitchOrgActivity extends AppCompatActivity {

    private EditText websiteCodeField;
    private TextInputLayout inputLayout;
    private Button submitButton;
    /**
     * Set in onCreate when the launching intent carries IS_FROM_HOME, whatever its value. It
     * decides whether a successful switch ends the process or simply hands over to the splash
     * screen.
     */
    private boolean fromHome = false;
    private ApplicationLevel appLevel;
    private SessionUtility sessionUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        setContentView(R.layout.activity_switch_org);

        inputLayout = findViewById(R.id.input_layout_website_code);
        websiteCodeField = findViewById(R.id.website_code);

        submitButton = findViewById(R.id.submit_button);


        TextView termsAndPrivacyText = findViewById(R.id.terms_and_privacy_label);
        sessionUtility = SessionUtility.getInstance(this);
        SpannableString ss = new SpannableString(getString(R.string.terms_and_privacy_label));
        // Opens the terms page in a browser custom tab when AppUtils can build one. Otherwise it
        // falls back to the in-app WebviewActivity, passing a title and URL extra.
        ClickableSpan clickableSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                String termsAndConditionUrl = "https://platform.example/legal/terms";
                CustomTabsIntent customTabsIntent = AppUtils.getBrowserCustomTabIntent(SwitchOrgActivity.this);
                if (customTabsIntent != null) {
                    customTabsIntent.launchUrl(SwitchOrgActivity.this, Uri.parse(termsAndConditionUrl));
                } else {
                    Intent intent = new Intent(SwitchOrgActivity.this, WebviewActivity.class);
                    intent.putExtra("TITLE", getString(R.string.termsofuse));
                    intent.putExtra("URL", termsAndConditionUrl);
                    startActivity(intent);
                }

            }
        };
        // Same custom-tab-or-WebviewActivity fallback as the terms link, for the privacy page.
        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                String privacyPolicyUrl = "https://platform.example/legal/privacy";
                CustomTabsIntent customTabsIntent = AppUtils.getBrowserCustomTabIntent(SwitchOrgActivity.this);
                if (customTabsIntent != null) {
                    customTabsIntent.launchUrl(SwitchOrgActivity.this, Uri.parse(privacyPolicyUrl));
                } else {
                    Intent intent = new Intent(SwitchOrgActivity.this, WebviewActivity.class);
                    intent.putExtra("TITLE", getString(R.string.privacypolicy));
                    intent.putExtra("URL", privacyPolicyUrl);
                    startActivity(intent);
                }

            }
        };
        // The spans are placed by fixed character offsets, 54 to 70 and 75 to 89, into the
        // translated label, so the string resource must keep those phrases at exactly those
        // positions. A shorter string makes setSpan throw IndexOutOfBoundsException, and a
        // reworded one puts the links on the wrong words.
        ss.setSpan(clickableSpanTerms, 54, 70, 0);
        ss.setSpan(clickableSpanPrivacy, 75, 89, 0);

        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 54, 70, 0);

        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 75, 89, 0);

        ss.setSpan(new UnderlineSpan(), 54, 70, 0);
        ss.setSpan(new UnderlineSpan(), 75, 89, 0);

        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the text
        // only looks like links.
        if (termsAndPrivacyText != null) {
            termsAndPrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
            termsAndPrivacyText.setText(ss, TextView.BufferType.SPANNABLE);
            termsAndPrivacyText.setSelected(true);
        }
        if (getIntent().hasExtra("IS_FROM_HOME")) {
            fromHome = true;
        }


        // The button must be bound to this lifecycle owner before WebsiteCheckTask calls
        // showProgress and hideProgress on it.
        ProgressButtonHolderKt.bindProgressButton(SwitchOrgActivity.this, submitButton);
        ButtonTextAnimatorExtensionsKt.attachTextChangeAnimator(submitButton);

        submitButton.setOnClickListener(this::onSubmitClicked);
    }

    private void onSubmitClicked(View view) {
        submitWebsiteCode();
    }

    /**
     * Checks run in order: an empty field shows an inline error and focuses the field, no
     * connection shows a toast, and only then is the lookup started. Whitespace-only input passes
     * the empty check here and is trimmed when the request path is built. THREAD_POOL_EXECUTOR
     * lets the lookup run in parallel instead of queuing behind other AsyncTasks on the serial
     * executor.
     */
    private void submitWebsiteCode() {
        String websiteCode = websiteCodeField.getText().toString();
        if (websiteCode.isEmpty()) {
            inputLayout.setError(appLevel.getLabel(R.string.valid_website_code_alert, "valid_website_code_alert"));
            focusAndShowKeyboard(websiteCodeField);
            return;
        }
        if (!AppUtils.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.no_internet_connection2), Toast.LENGTH_SHORT).show();
            return;
        }
        new WebsiteCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, websiteCode);
    }

    /**
     * The soft input mode is only changed when the view actually accepted focus.
     */
    private void focusAndShowKeyboard(View view) {
        boolean isFocused = view.requestFocus();
        if (isFocused) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Takes the website code as its single parameter and returns either the organisation's domain
     * name or the string false as a sentinel. The firebaseConfig and networkFailed fields carry
     * the other results from the background thread to onPostExecute.
     */
    private class WebsiteCheckTask extends AsyncTask<String, Void, String> {
        JSONObject firebaseConfig = null;
        boolean networkFailed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            submitButton.setPressed(true);
            // Shows a progress indicator on the button while the request runs
            DrawableButtonExtensionsKt.showProgress(submitButton, params -> {
                params.setProgressColor(Color.WHITE);
                params.setProgressStrokePx(2);
                return Unit.INSTANCE;
            });
            // Disabling the button prevents a second lookup while this one is running;
            // onPostExecute re-enables it on every outcome.
            submitButton.setEnabled(false);

        }

        @Override
        protected String doInBackground(String... websiteCode) {
            // Starts from a default response, so that if doGet throws, the status check below
            // still has an object to read.
            ApiResponse apiResponse = new ApiResponse("", AppUtils.pendingCount);
            HashMap<String, String> params = new HashMap<>();
            try {
                apiResponse = ApiClient.doGet("t/api/public/v3/org/" + websiteCode[0].trim(), params);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Only an IOException marks the failure as a network problem. An
                // IllegalStateException falls through to the website-not-found message.
                networkFailed = true;
            }
            int responseCode = apiResponse.getStatusCode();
            // A lookup counts only with HTTP 200 and a non-empty body. Example: a body with
            // domainName ["abc", "xyz"] and no useDefaultFirebase key returns "abc". The config is
            // then built from the bundled Firebase string resources, because the flag defaults to
            // true.
            if (responseCode == HttpURLConnection.HTTP_OK && !apiResponse.getBody().isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(apiResponse.getBody());
                    boolean useDefaultFirebase = jsonObject.optBoolean("useDefaultFirebase", true);
                    // Throws JSONException, which ends in the false sentinel, if domainName is
                    // missing, not an array, or empty.
                    String domainName = jsonObject.getJSONArray("domainName").getString(0);

                    // Both branches set firebaseConfig before the domain is returned, so
                    // onPostExecute can call toString on it whenever the result is not the
                    // sentinel.
                    if (useDefaultFirebase) {
                        firebaseConfig = new JSONObject();
                        firebaseConfig.put("apiKey", getString(R.string.apiKey));
                        firebaseConfig.put("authDomain", getString(R.string.authDomain));
                        firebaseConfig.put("databaseURL", getString(R.string.databaseURL));
                        firebaseConfig.put("projectId", getString(R.string.projectId));
                        firebaseConfig.put("storageBucket", getString(R.string.storageBucket));
                        firebaseConfig.put("messagingSenderId", getString(R.string.messagingSenderId));
                        firebaseConfig.put("appId", getString(R.string.appId));
                    } else {
                        // An organisation that opts out of the defaults supplies its own config
                        // under fmcWebConfig; a missing key also ends in the false sentinel.
                        firebaseConfig = jsonObject.getJSONObject("fmcWebConfig");
                    }

                    return domainName;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return "false";
        }

        @Override
        protected void onPostExecute(String domain) {
            super.onPostExecute(domain);
            // The button is restored before branching so it is usable again after a failure.
            submitButton.setEnabled(true);
            DrawableButtonExtensionsKt.hideProgress(submitButton, getString(R.string.submit));
            submitButton.setPressed(false);
            submitButton.setEnabled(true);

            // Any domain other than the sentinel counts as a success; the comparison ignores case.
            if (!domain.equalsIgnoreCase("false")) {
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                // Order matters: the old organisation's cached books and in-memory application
                // data are cleared and the access token is blanked before the new domain and
                // Firebase config are saved. This way the splash screen starts with no state from
                // the previous organisation.
                BookCacheStore.clearAll(SwitchOrgActivity.this);
                appLevel.resetData();
                sessionUtility.setAccessToken("");
                sessionUtility.setDomainName(domain);
                sessionUtility.setFirebaseConfig(firebaseConfig.toString());
                // When opened from home, the splash screen starts in a new task, this activity
                // finishes and the process exits with status 0, discarding all in-memory state.
                // Otherwise the splash screen is started normally and this screen closes.
                if (fromHome) {
                    Intent intent = new Intent(SwitchOrgActivity.this, SplashScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    SwitchOrgActivity.this.finish();
                    Runtime.getRuntime().exit(0);
                } else {
                    Intent intent = new Intent(SwitchOrgActivity.this, SplashScreenActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                // networkFailed separates an IOException during the request from a server that
                // answered without a usable organisation.
                if (networkFailed) {
                    Toast.makeText(SwitchOrgActivity.this, getString(R.string.no_internet_connection2), Toast.LENGTH_SHORT).show();
                } else {
                    AppUtils.showAlertDialog(SwitchOrgActivity.this, appLevel.getLabel(R.string.website_not_found, "website_not_found"), appLevel.getLabel(R.string.error_website_not_found, "error_website_not_found"));
                }

            }
        }
    }
}
