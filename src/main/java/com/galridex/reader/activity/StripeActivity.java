/*
 * Runs a Stripe card payment inside a WebView. onCreate reads the order and buyer details from the
 * launching intent, picks the publishable key and currency, formats the total, and starts
 * CreateSessionTask. That task asks the backend for a checkout session id and, optionally, a
 * connected account id. On success, loadStripeCheckout loads a small HTML page that redirects to
 * Stripe's hosted checkout, and its WebViewClient watches for this order's final or cancel URL. A
 * final URL starts FetchOrderTask to confirm the order, after which navigateAfterPayment opens a
 * post-payment screen chosen by login state, the live-session flag and the checkoutV2 setting.
 */
package com.galridex.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.Subscription;
import com.galridex.reader.home.livesessions.LiveSessionsLandingPageActivity;
import com.galridex.reader.home.livesessions.LiveSessionsPostPaymentActivity;
import com.galridex.reader.utility.AnalyticsTracker;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.ExtraKeys;
import com.galridex.reader.utility.SessionUtility;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class StripeActivity extends BasePaymentActivity {
    /**
     * Domain URL from the session, used as the base URL of the injected checkout page.
     */
    private String returnUrl;
    private String email;
    private String phoneNumber;
    private String name;
    private String promoCode;
    private String promoCodeId;
    /**
     * Order id from the intent; it builds the backend endpoint paths and also identifies this
     * order's final and cancel URLs in the WebView.
     */
    private String orderId;
    /**
     * Written on the background thread by CreateSessionTask and read in its onPostExecute, which
     * AsyncTask runs after doInBackground has returned.
     */
    private String checkoutSessionId;
    private int itemCount;
    private String itemIds;
    /**
     * Stays empty unless a branch in onCreate assigns it; it is embedded as-is in the generated
     * checkout script.
     */
    private String publishableKey = "";
    private String currencySymbol = "";
    private String currencyCode = "";
    private boolean allowSubscription = false;
    private boolean singleClickCheckout = false;
    private boolean isLiveSession = false;
    private String totalPayable;
    /**
     * Gateway charges added on top of the payable amount when the PG_CHARGES extra is present.
     */
    private double pgCharges = 0;
    private Subscription subscription;
    /**
     * Order JSON filled by FetchOrderTask only for users who are not logged in, then forwarded to
     * the guest post-payment screens.
     */
    private String userJson = "";
    private SessionUtility sessionUtility;
    private Context context;

    /**
     * Set only when the session response carries stripe_user_id; when non-empty, Stripe is
     * initialised with the stripeAccount option.
     */
    private String stripeAccountId;

    private ProgressBar progressBar;

    private WebView webView;
    private ApplicationLevel applicationLevel;

    private boolean unusedFlag = false;

    /**
     * Sends a failure event built from this activity's currency, total and subscription plus
     * values read straight from the launching intent. It is called on checkout cancel and on
     * session-creation failure, but not when FetchOrderTask fails.
     */
    private void reportPaymentFailure() {
        AnalyticsTracker.instance.trackPaymentFailure(null, currencyCode, totalPayable, null, null, false, subscription, getIntent().getStringExtra(ExtraKeys.INSTANCE.getMembershipId()), getIntent().getStringExtra(ExtraKeys.INSTANCE.getCourseId()), getIntent().getStringExtra(ExtraKeys.INSTANCE.getPackageId()), getIntent().getStringExtra(ExtraKeys.INSTANCE.getItemPurchasedType()), getIntent().getDoubleExtra(ExtraKeys.INSTANCE.getFinalPrice(), 0), getIntent().getDoubleExtra(ExtraKeys.INSTANCE.getAmountSaved(), 0), getIntent().getBooleanExtra(ExtraKeys.INSTANCE.getWalletCoinsApplied(), false), getIntent().getBooleanExtra(ExtraKeys.INSTANCE.getPromoCodeApplied(), false), getIntent().getStringExtra(ExtraKeys.INSTANCE.getPlanType()));
    }

    /**
     * Must set the content view before findViewById, and must resolve the key, currency and total
     * before CreateSessionTask runs, because loadStripeCheckout and navigateAfterPayment read
     * those fields later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_pay_stack);
        webView = findViewById(IdRes.webview);
        progressBar = findViewById(IdRes.progress_bar);

        applicationLevel = ApplicationLevel.getInstance();
        sessionUtility = SessionUtility.getInstance(this);
        context = this;

        Intent intent = getIntent();
        email = intent.getStringExtra("EMAIL_ID");
        phoneNumber = intent.getStringExtra("PHONE_NUMBER");
        name = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        // Defaults to 1 when the caller passes no item count.
        itemCount = intent.getIntExtra("ITEM_COUNT", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");
        currencyCode = intent.getStringExtra("currency_code");
        currencySymbol = intent.getStringExtra("CURRENCY_SYMBOL");
        isLiveSession = intent.getBooleanExtra("is_live_session", false);
        subscription = getIntent().getParcelableExtra(ExtraKeys.INSTANCE.getSubscriptionDetails());

        // The key comes from server-side payment config, from the intent for live sessions, or
        // from the bundled merchant_key string when config is not server-driven.
        if (sessionUtility.isPaymentConfigFromServer()) {
            if (isLiveSession) {
                publishableKey = intent.getStringExtra("payment_gateway_key");
            } else {
                // If the countryPG object is absent, getJSONObject throws, the catch below runs,
                // and publishableKey keeps its empty initial value.
                try {
                    final String countyCode = sessionUtility.getCountryCode();

                    JSONObject pgJson;

                    // graphyPG takes precedence over the country-wise table. The country entry is
                    // used only when that table is enabled, a country code exists, checkoutV2 is
                    // off and this is not a live session. Without an entry for the country, the
                    // default gateway config is used.
                    if (sessionUtility.getBooleanSetting("graphyPG", false)) {
                        pgJson = sessionUtility.getPaymentGatewayConfig();
                    } else if (sessionUtility.isCountryWisePgEnabled() && countyCode != null && !sessionUtility.getBooleanSetting("checkoutV2", false) && !isLiveSession) {
                        pgJson = sessionUtility.getPaymentGatewayConfig().getJSONObject("countryPG").optJSONObject(countyCode);
                        if (pgJson == null) {
                            pgJson = sessionUtility.getPaymentGatewayConfig();
                        }
                    } else {
                        pgJson = sessionUtility.getPaymentGatewayConfig();
                    }

                    // optString returns the empty fallback when the chosen config has no
                    // stripePubKey entry.
                    publishableKey = pgJson.optString("stripePubKey", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            publishableKey = getResources().getString(StringRes.merchant_key);
        }

        returnUrl = sessionUtility.getDomainUrl();

        // Only the presence of the extra matters: an ALLOW_SUB extra set to false still turns
        // subscription checkout on, and the same holds for IS_SINGLE_CLICK_CHECKOUT below.
        if (intent.hasExtra("ALLOW_SUB")) {
            allowSubscription = true;
        }

        if (intent.hasExtra("IS_SINGLE_CLICK_CHECKOUT")) {
            singleClickCheckout = true;
        }

        // A subscription checkout replaces whatever key was chosen above with the plan's own
        // gateway key.
        if (subscription != null && allowSubscription) {
            publishableKey = subscription.getPaymentGatewayKeyId();
            currencyCode = intent.getStringExtra("currency_code");
            currencySymbol = intent.getStringExtra("CURRENCY_SYMBOL");
        }

        // Currency falls back from the intent to the session value and then to INR, so every later
        // use sees a non-empty code.
        if (currencyCode == null || currencyCode.isEmpty()) {
            currencyCode = sessionUtility.getCurrencyCode();
            if (currencyCode.isEmpty())
                currencyCode = "INR";
        }

        // The symbol falls back from the intent to the session value and then to the bundled
        // currency_symbol resource.
        if (currencySymbol == null || currencySymbol.isEmpty()) {
            currencySymbol = sessionUtility.getCurrencySymbol();
            if (currencySymbol.isEmpty())
                currencySymbol = getResources().getString(StringRes.currency_symbol);
        }

        if (intent.hasExtra("PG_CHARGES")) {
            pgCharges = intent.getDoubleExtra("PG_CHARGES", 0);
        }

        // The pattern always gives two decimals with no grouping. For example, 499.5 plus charges
        // of 10.0 formats as "509.50", and 0.5 formats as ".50" because # drops the leading zero.
        DecimalFormat df = new DecimalFormat("#.00");
        totalPayable = df.format(intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0) + pgCharges);

        // Runs asynchronously, so the WebView stays hidden until a session id has been obtained.
        new CreateSessionTask().execute();
    }

    /**
     * Installs the client before loading the page so that redirects raised during checkout are
     * intercepted from the first navigation.
     */
    private void loadStripeCheckout(String sessionId) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the progress bar that CreateSessionTask.onPreExecute showed, once the
                // injected page or a later checkout page finishes loading.
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Reject pages with SSL certificate errors
                handler.cancel();
            }

            // Matching uses contains, so any URL with "stripe/<orderId>/checkout/final" or
            // ".../cancel" anywhere in it triggers a branch. Returning true stops the WebView from
            // loading that URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.contains("stripe/" + orderId + "/checkout/final")) {
                    webView.setVisibility(View.GONE);
                    // The final URL is not loaded here; FetchOrderTask requests it directly and
                    // reads the order result from its body.
                    new FetchOrderTask().execute(url);
                    return true;
                } else if (url.contains("stripe/" + orderId + "/checkout/cancel")) {
                    reportPaymentFailure();
                    webView.setVisibility(View.GONE);
                    Toast.makeText(context, applicationLevel.getLocalizedString(StringRes.transaction_cancelled, "transaction_cancelled"), Toast.LENGTH_LONG).show();
                    finish();
                    return true;
                } else {
                    // Every other URL is left to the WebView's default handling, which lets
                    // checkout pages load normally.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        // JavaScript must be enabled, since the page does nothing but run the Stripe script.
        // No-cache mode and clearing the cache and history make each load fetch fresh resources.
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearHistory();
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);

        /* Creating html for loading stripe checkout page */
        String data;
        // The two page variants differ only in passing stripeAccount to Stripe(). Both call
        // redirectToCheckout with the session id and ignore its result.
        if (stripeAccountId != null && !stripeAccountId.isEmpty()) {
            data = "<html><head><script src=\"https://js.stripe.com/v3/\"></script><script>var stripe" +
                    " = Stripe('" + publishableKey + "',{ stripeAccount:'" + stripeAccountId + "'});" +
                    "stripe.redirectToCheckout({\n" + "  sessionId: '" + sessionId +
                    "'\n}).then(function (result) {\n" + "});</script></head><body></body></html>";
        } else {
            data = "<html><head><script src=\"https://js.stripe.com/v3/\"></script><script>var stripe" +
                    " = Stripe('" + publishableKey + "');stripe.redirectToCheckout({\n" +
                    "  sessionId: '" + sessionId +
                    "'\n}).then(function (result) {\n});</script></head><body></body></html>";
        }

        String baseUrl = returnUrl;

        if (!returnUrl.startsWith("http")) {
            baseUrl = "https://" + baseUrl;
        }

        webView.loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", null);
    }

    /**
     * Creates the checkout session off the main thread. errorMessage is set only by the
     * subscription branch, when the server answers with response false.
     */
    private class CreateSessionTask extends AsyncTask<Void, Void, String> {

        String errorMessage = "";

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // If the call throws, this initial response reaches the status check unchanged, so the
            // task then fails unless its status happens to be 200.
            ApiResponse responseObj = new ApiResponse("", AppUtility.pendingCount);

            Map<String, String> params = new HashMap<>();
            // Membership checkouts send their type and recurrence plan on both endpoints.
            if (subscription != null) {
                params.put("type", "membership");
                params.put("plan", subscription.getSubscriptionRecurPeriod());
                params.put("mobile", "mobile");
            }
            try {
                // Subscriptions use the checkout/init endpoint; one-time orders use the Stripe
                // session endpoint with apiVersion 2 added.
                if (allowSubscription) {
                    responseObj = ApiClient.callEndpoint("/subscription/" + orderId + "/checkout/init", params);
                } else {
                    params.put("apiVersion", "2");
                    responseObj = ApiClient.callEndpoint("/stripe/" + orderId + "/session/create/v1", params);
                }
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if (responseObj.getStatusCode() == 200) {
                if (!allowSubscription) {
                    String responseStr = responseObj.getBody();
                    try {
                        // Accepts three body shapes: JSON with stripe_user_id and sessionId, JSON
                        // with only sessionId, or a plain body used directly as the session id.
                        // The substring checks decide which shape applies before any parsing.
                        if (responseStr.contains("stripe_user_id")) {
                            JSONObject json = new JSONObject(responseStr);
                            stripeAccountId = json.getString("stripe_user_id");
                            checkoutSessionId = json.getString("sessionId");
                        } else {
                            if (responseStr.contains("sessionId")) {
                                JSONObject json = new JSONObject(responseStr);
                                checkoutSessionId = json.getString("sessionId");
                            } else {
                                // For example, a body of abc123 with no JSON keys becomes the
                                // session id abc123.
                                checkoutSessionId = responseStr;
                            }
                        }
                        return "true";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(responseObj.getBody());
                        // The subscription envelope has a boolean response and a data object with
                        // sessionId and an optional stripe_user_id. On failure, message holds the
                        // text shown to the user.
                        if (jsonObject.getBoolean("response")) {
                            if (jsonObject.getJSONObject("data").has("stripe_user_id"))
                                stripeAccountId = jsonObject.getJSONObject("data").getString("stripe_user_id");
                            checkoutSessionId = jsonObject.getJSONObject("data").getString("sessionId");
                            return "true";

                        } else {
                            errorMessage = jsonObject.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached on a non-200 status, on a parse error, or when a subscription response is
            // false.
            return "false";
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            // Both failure paths show a toast, report the failure and close the activity. The
            // server message is preferred over the generic string when one was captured.
            if (status.equals("true")) {
                loadStripeCheckout(checkoutSessionId);
            } else {
                if (!errorMessage.isEmpty()) {
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                    reportPaymentFailure();
                    finish();
                } else {
                    Toast.makeText(context, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                    reportPaymentFailure();
                    finish();
                }
            }
        }
    }

    /**
     * Routes after a confirmed payment. A logged-in user goes to the live-session landing page or
     * the regular success screen; a guest goes to the live-session, checkoutV2 or single-click
     * post-payment screen with userJson. utm_params is cleared first in every case.
     */
    private void navigateAfterPayment() {
        sessionUtility.setStringValue("utm_params", "");
        if (sessionUtility.isLoggedIn()) {
            if (isLiveSession) {
                Intent liveVideoLandingIntent = new Intent(StripeActivity.this, LiveSessionsLandingPageActivity.class);
                // CLEAR_TOP with NEW_TASK brings an existing landing page to the top instead of
                // stacking a new one; the bottom sheet flag and order id go with it.
                liveVideoLandingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                liveVideoLandingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                liveVideoLandingIntent.putExtra("ITEM_ID", getIntent().getStringExtra("ITEM_ID"));
                liveVideoLandingIntent.putExtra("show_bottom_sheet", true);
                liveVideoLandingIntent.putExtra("ORDER_ID", orderId);
                startActivity(liveVideoLandingIntent);
            } else {

                // The success message is filled with the currency symbol and the formatted total,
                // for example "$" and "509.50".
                final String subTotal = applicationLevel.getFormattedLocalizedString(StringRes.payment_success_msg, "payment_success_msg", currencySymbol, totalPayable);

                Intent paymentSuccessIntent;

                if (sessionUtility.getBooleanSetting("checkoutV2", false)) {
                    paymentSuccessIntent = new Intent(StripeActivity.this, CheckoutV2PostPaymentActivity.class);
                } else {
                    paymentSuccessIntent = new Intent(StripeActivity.this, PostPaymentActivity.class);
                }

                if (subscription != null) {
                    paymentSuccessIntent.putExtra(ExtraKeys.INSTANCE.getIsMembership(), true);
                    paymentSuccessIntent.putExtra(ExtraKeys.INSTANCE.getSubscriptionDetails(), subscription);
                }
                paymentSuccessIntent.putExtra("ORDER_ID", orderId);
                paymentSuccessIntent.putExtra("RESPONSE", "success");
                paymentSuccessIntent.putExtra("MESSAGE", subTotal);
                paymentSuccessIntent.putExtra("PROMO_CODE", promoCode);
                paymentSuccessIntent.putExtra("PROMO_CODE_ID", promoCodeId);
                paymentSuccessIntent.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0));
                paymentSuccessIntent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
                paymentSuccessIntent.putExtra("SUB_TOTAL", currencySymbol + totalPayable);
                paymentSuccessIntent.putExtra("EMAIL_ID", email);
                paymentSuccessIntent.putExtra("NAME", name);
                paymentSuccessIntent.putExtra("PHONE_NUMBER", phoneNumber);
                paymentSuccessIntent.putExtra("PAYMENT_GATEWAY", "stripe");
                paymentSuccessIntent.putExtra("ITEM_COUNT", itemCount);
                paymentSuccessIntent.putExtra("ITEM_IDS", itemIds);
                // putExtras copies every launching extra after the explicit ones, so any launching
                // extra with the same key, such as ORDER_ID or PROMO_CODE, replaces the value set
                // above. ITEMS is put afterwards so that it always wins.
                paymentSuccessIntent.putExtras(getIntent().getExtras());

                // ITEMS is read as a Bundle for checkoutV2 and single-click flows, and as a
                // parcelable list otherwise, matching how each caller stores it.
                if (sessionUtility.getBooleanSetting("checkoutV2", false)) {
                    paymentSuccessIntent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                } else if (singleClickCheckout) {
                    paymentSuccessIntent.putExtra("IS_SINGLE_CLICK_CHECKOUT", true);
                    paymentSuccessIntent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                } else {
                    paymentSuccessIntent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
                }

                startActivity(paymentSuccessIntent);
            }
        } else {
            if (isLiveSession) {
                Intent intent = new Intent(this, LiveSessionsPostPaymentActivity.class);
                intent.putExtra("ITEM_ID", getIntent().getStringExtra("ITEM_ID"));
                intent.putExtra("USER_JSON", userJson);
                intent.putExtra("ORDER_ID", orderId);
                startActivity(intent);
            } else if (sessionUtility.getBooleanSetting("checkoutV2", false)) {
                final String subTotal = applicationLevel.getFormattedLocalizedString(StringRes.payment_success_msg, "payment_success_msg", currencySymbol, totalPayable);
                Intent paymentSuccessIntent = new Intent(this, CheckoutV2PostPaymentActivity.class);
                paymentSuccessIntent.putExtra("ORDER_ID", orderId);
                paymentSuccessIntent.putExtra("MESSAGE", subTotal);
                paymentSuccessIntent.putExtra("USER_JSON", userJson);
                // Here SUB_TOTAL and TOTAL_PAYABLE_AMOUNT are put after the copied extras, so the
                // values computed in this activity take precedence.
                paymentSuccessIntent.putExtras(getIntent().getExtras());
                paymentSuccessIntent.putExtra("SUB_TOTAL", currencySymbol + totalPayable);
                paymentSuccessIntent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
                paymentSuccessIntent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                startActivity(paymentSuccessIntent);
            } else {
                final String subTotal = applicationLevel.getFormattedLocalizedString(StringRes.payment_success_msg, "payment_success_msg", currencySymbol, totalPayable);
                Intent paymentSuccessIntent = new Intent(this, SingleClickPostPaymentActivity.class);

                paymentSuccessIntent.putExtra("ORDER_ID", orderId);
                paymentSuccessIntent.putExtra("MESSAGE", subTotal);
                paymentSuccessIntent.putExtra("USER_JSON", userJson);
                paymentSuccessIntent.putExtras(getIntent().getExtras());
                paymentSuccessIntent.putExtra("SUB_TOTAL", currencySymbol + totalPayable);
                paymentSuccessIntent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
                paymentSuccessIntent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                startActivity(paymentSuccessIntent);
            }
        }
        // Runs on every route, so the payment screen never stays on the back stack after a
        // success.
        finish();
    }

    /**
     * Confirms the order by requesting the final checkout URL that the WebView intercepted, with
     * an empty parameter map.
     */
    private class FetchOrderTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... param) {
            // If callUrl throws, this initial response reaches the status check unchanged, and
            // only a 200 status lets the body be parsed.
            ApiResponse responseObj = new ApiResponse("", AppUtility.pendingCount);

            Map<String, String> params = new HashMap<>();
            try {
                responseObj = ApiClient.callUrl(param[0], params);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if (responseObj.getStatusCode() == 200) {
                try {
                    // Logged-in users need a response value of "true". Android's
                    // JSONObject.getString also turns a JSON boolean true into "true".
                    if (sessionUtility.isLoggedIn()) {
                        JSONObject jsonObject = new JSONObject(responseObj.getBody());
                        if (jsonObject.getString("response").equals("true")) {
                            return "true";
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject(responseObj.getBody());
                        // Guests need only the order object, which is kept as a string for the
                        // guest post-payment screens. A missing order object throws and ends as
                        // "false".
                        userJson = jsonObject.getJSONObject("order").toString();
                        return "true";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            // The progress bar is hidden before either outcome. On failure, the activity shows a
            // generic toast and closes without sending a failure analytics event.
            progressBar.setVisibility(View.GONE);
            if (status.equals("true")) {
                navigateAfterPayment();
            } else {
                Toast.makeText(context, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

}
