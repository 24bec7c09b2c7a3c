/*
 * Hosts a gateway payment page in a WebView and sends the buyer to a post-payment screen when the
 * page reports a result. onCreate reads the order, buyer and amount details from the launching
 * Intent, formats the payable total and resolves a currency symbol. It then calls setupWebView to
 * configure the WebView and load the payment link. The page reports its result through the
 * JavaScript bridge named InicisJsInterface. A success code leads to navigateToPostPayment, which
 * picks a target activity from login state, the live-session flag and the checkoutV2 organisation
 * flag, forwards the collected fields and finishes this activity.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.Subscription;
import com.galridex.reader.home.livesessions.LiveSessionsLandingPageActivity;
import com.galridex.reader.home.livesessions.LiveSessionsPostPaymentActivity;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.ExtraKeys;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class InicisPgActivity extends BasePaymentActivity {
    /**
     * paymentLink is the page loaded into the WebView; orderId is forwarded unchanged to every
     * post-payment screen.
     */
    private String paymentLink, orderId;
    private WebView webView;
    private ProgressBar progressBar;
    private ApplicationLevel applicationLevel;
    /**
     * These defaults are replaced in onCreate by the Intent's extras, which are null when an extra
     * is absent.
     */
    private String email = "", phoneNumber = "", name = "", currencySymbol = "";
    private String formattedAmount, promoCode = "", promoCodeId = "";
    private int itemCount;
    private String itemIds = "";
    /**
     * Set whenever the launching Intent carries IS_SINGLE_CLICK_CHECKOUT at all; it decides
     * whether ITEMS is forwarded as a Bundle or as a parcelable list.
     */
    private boolean singleClickCheckout = false;
    private SessionUtility sessionUtility;
    /**
     * Live-session purchases go to the live-session activities instead of the regular post-payment
     * screens.
     */
    private boolean liveSession = false;
    /**
     * Raw JSON last reported by the page, forwarded as USER_JSON only on the routes taken when the
     * user is not logged in.
     */
    private String userJson = "";
    /**
     * Gateway charges added on top of TOTAL_PAYABLE_AMOUNT when building formattedAmount; stays
     * zero when PG_CHARGES is absent.
     */
    private double pgCharges = .0;
    /**
     * Non-null when the Intent carried subscription details; the logged-in regular route then
     * marks the purchase as a membership.
     */
    private Subscription subscription;

    /**
     * Hands any download the page starts to whichever app handles ACTION_VIEW for its URL; only
     * the URL is used and the other listener arguments are ignored.
     */
    private void openDownloadUrl(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Must run after paymentLink is assigned in onCreate, since it ends by loading that URL.
     */
    private void setupWebView() {
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        // History and cache are cleared so a new payment session does not reuse pages from an
        // earlier one.
        webView.clearHistory();
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);

        // Popups are allowed because the page may open new windows, which onCreateWindow below
        // serves with child WebViews.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> openDownloadUrl(url, userAgent, contentDisposition, mimeType, contentLength));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses a page whose certificate fails validation, so loading stops
                // instead of continuing.
                handler.cancel();
            }

            // The bar is shown in onPageStarted and hidden here for every page, so it follows each
            // redirect in the flow.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            // Builds a child WebView for each window the page asks to open and attaches it inside
            // the parent. It hands the child back through the WebViewTransport carried in
            // resultMsg, and sendToTarget completes the handshake so the new window loads there.
            // Returning true tells WebView a window was created.
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView newWebView = new WebView(InicisPgActivity.this);
                newWebView.getSettings().setJavaScriptEnabled(true);
                newWebView.getSettings().setSupportZoom(true);
                newWebView.getSettings().setBuiltInZoomControls(true);
                newWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                newWebView.getSettings().setSupportMultipleWindows(true);
                view.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                // The child keeps every navigation inside itself rather than passing it to another
                // app.
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                return true;
            }
        });
        InicisJsInterface inicisJsInterface = new InicisJsInterface();
        // Page scripts call InicisJsInterface.onSuccess(json), so this object name must match what
        // the page uses.
        webView.addJavascriptInterface(inicisJsInterface, "InicisJsInterface");
        webView.loadUrl(paymentLink);
    }

    /**
     * Bridge exposed to the payment page; its single entry point receives the final result as a
     * JSON string.
     */
    public class InicisJsInterface {
        /**
         * The raw string is stored before parsing, so USER_JSON holds it even if parsing fails. A
         * RESPCODE of "01" clears the stored utm_params and navigates onward. "123456" shows the
         * cancelled-transaction message and closes the activity, and any other code shows a
         * generic error and closes it. If RESPCODE is missing or the JSON does not parse, nothing
         * happens and the page stays open.
         */
        @JavascriptInterface
        public void onSuccess(String reponse) {
            try {
                userJson = reponse;
                JSONObject subscriptionResponse = new JSONObject(reponse);
                if (subscriptionResponse.has("RESPCODE")) {
                    String resCode = subscriptionResponse.getString("RESPCODE");
                    if (resCode.equals("01")) {
                        sessionUtility.setPref("utm_params", "");
                        navigateToPostPayment();
                    } else if (resCode.equals("123456")) {
                        Toast.makeText(InicisPgActivity.this, applicationLevel.getLocalizedString(StringRes.transaction_cancelled, "transaction_cancelled"), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(InicisPgActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the next screen in four ways. Logged in with a live session goes to the live-session
     * landing page with its bottom sheet shown. Logged in otherwise goes to the checkoutV2 or
     * classic post-payment screen with the full order details. Logged out with a live session goes
     * to the live-session post-payment screen with USER_JSON. Logged out otherwise goes to the
     * checkoutV2 or single-click post-payment screen. Every branch is followed by finish, so back
     * does not return to the payment page.
     */
    private void navigateToPostPayment() {
        if (sessionUtility.isLoggedIn()) {
            if (liveSession) {
                Intent intent = new Intent(InicisPgActivity.this, LiveSessionsLandingPageActivity.class);
                // CLEAR_TOP removes the activities above an existing landing page in the task, so
                // the user reaches that instance rather than a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ITEM_ID", getIntent().getStringExtra("ITEM_ID"));
                intent.putExtra("show_bottom_sheet", true);
                intent.putExtra("ORDER_ID", orderId);
                startActivity(intent);
            } else {
                // MESSAGE combines the currency symbol with formattedAmount, for example "$" and
                // "509.50".
                String message = applicationLevel.getFormattedLocalizedString(StringRes.payment_success_msg, "payment_success_msg", currencySymbol, formattedAmount);

                Intent intent;
                if (sessionUtility.getOrgBoolean("checkoutV2", false)) {
                    intent = new Intent(this, CheckoutV2PostPaymentActivity.class);
                } else {
                    intent = new Intent(this, PostPaymentActivity.class);
                }
                intent.putExtra("ORDER_ID", orderId);
                if (subscription != null) {
                    intent.putExtra(ExtraKeys.INSTANCE.getIsMembership(), true);
                    intent.putExtra(ExtraKeys.INSTANCE.getSubscriptionDetails(), subscription);
                }
                intent.putExtra("RESPONSE", "success");
                // Copies the launching Intent's extras here. Any same-named keys put above, such
                // as ORDER_ID, RESPONSE and the membership extras, are replaced by the incoming
                // values, while keys put below override the copied ones.
                intent.putExtras(getIntent().getExtras());
                intent.putExtra("MESSAGE", message);
                intent.putExtra("PROMO_CODE", promoCode);
                intent.putExtra("PROMO_CODE_ID", promoCodeId);
                intent.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0.0));
                intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0));
                intent.putExtra("SUB_TOTAL", currencySymbol + formattedAmount);
                intent.putExtra("EMAIL_ID", email);
                intent.putExtra("NAME", name);
                intent.putExtra("PHONE_NUMBER", phoneNumber);
                intent.putExtra("PAYMENT_GATEWAY", "razorpay");
                intent.putExtra("ITEM_COUNT", itemCount);
                intent.putExtra("ITEM_IDS", itemIds);
                // Single-click checkout passes ITEMS as a Bundle and the regular cart passes it as
                // a parcelable list, so the receiver must read the matching type.
                if (singleClickCheckout) {
                    intent.putExtra("IS_SINGLE_CLICK_CHECKOUT", true);
                    intent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                } else {
                    intent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
                }
                startActivity(intent);
            }
        } else {
            if (liveSession) {
                Intent intent = new Intent(InicisPgActivity.this, LiveSessionsPostPaymentActivity.class);
                intent.putExtra("ITEM_ID", getIntent().getStringExtra("ITEM_ID"));
                intent.putExtra("USER_JSON", userJson);
                intent.putExtra("ORDER_ID", orderId);
                startActivity(intent);
            } else {
                if (sessionUtility.getOrgBoolean("checkoutV2", false)) {
                    String message = applicationLevel.getFormattedLocalizedString(StringRes.payment_success_msg, "payment_success_msg", currencySymbol, formattedAmount);
                    Intent intent = new Intent(this, CheckoutV2PostPaymentActivity.class);
                    intent.putExtra("ORDER_ID", orderId);
                    intent.putExtra("MESSAGE", message);
                    intent.putExtra("USER_JSON", userJson);
                    // Same ordering rule as the logged-in route: copied extras replace ORDER_ID,
                    // MESSAGE and USER_JSON when the incoming Intent has those keys.
                    intent.putExtras(getIntent().getExtras());
                    intent.putExtra("SUB_TOTAL", currencySymbol + formattedAmount);
                    intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0));
                    intent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                    startActivity(intent);

                } else {
                    String message = applicationLevel.getFormattedLocalizedString(StringRes.payment_success_msg, "payment_success_msg", currencySymbol, formattedAmount);
                    Intent intent = new Intent(this, SingleClickPostPaymentActivity.class);
                    intent.putExtra("ORDER_ID", orderId);
                    intent.putExtra("MESSAGE", message);
                    intent.putExtra("USER_JSON", userJson);
                    intent.putExtras(getIntent().getExtras());
                    intent.putExtra("SUB_TOTAL", currencySymbol + formattedAmount);
                    intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0));
                    intent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                    startActivity(intent);
                }
            }
        }
        // Runs after whichever startActivity the branches above chose.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 9901 the page is asked to show its verification UI; the script's return
        // value goes to handleJsResult, which discards it.
        if (requestCode == 9901) {
            webView.evaluateJavascript("window.showVerifyUI()", InicisPgActivity::handleJsResult);
        }
    }

    private static void handleJsResult(String jsResult) {}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_instamojo_pay);
        webView = findViewById(IdRes.webview);
        progressBar = findViewById(IdRes.webview_progress_bar);

        applicationLevel = ApplicationLevel.getInstance();
        Intent intent = getIntent();

        paymentLink = intent.getStringExtra("payment_link");
        email = intent.getStringExtra("EMAIL_ID");
        phoneNumber = intent.getStringExtra("PHONE_NUMBER");
        name = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        // ITEM_COUNT defaults to 1 when absent.
        itemCount = intent.getIntExtra("ITEM_COUNT", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");
        currencySymbol = intent.getStringExtra("CURRENCY_SYMBOL");
        liveSession = intent.getBooleanExtra("is_live_session", false);
        subscription = intent.getParcelableExtra(ExtraKeys.INSTANCE.getSubscriptionDetails());
        // Only presence is checked, so an extra set to false still turns on single-click mode.
        if (intent.hasExtra("IS_SINGLE_CLICK_CHECKOUT")) {
            singleClickCheckout = true;
        }
        if (intent.hasExtra("PG_CHARGES")) {
            pgCharges = intent.getDoubleExtra("PG_CHARGES", 0.0);
        }

        // "#.00" always prints two decimals and no grouping. TOTAL_PAYABLE_AMOUNT 499.0 plus
        // PG_CHARGES 10.5 gives "509.50", and a total of 0.5 gives ".50" with no leading zero.
        DecimalFormat df = new DecimalFormat("#.00");
        double totalAmount = intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0);
        totalAmount = totalAmount + pgCharges;
        formattedAmount = df.format(totalAmount);

        sessionUtility = SessionUtility.getInstance(this);

        // Currency falls back in order: the Intent's CURRENCY_SYMBOL, then the organisation
        // currency code from the session, then the app's currency_symbol resource. sessionUtility
        // must be assigned above before this runs.
        if (currencySymbol == null || currencySymbol.isEmpty()) {
            currencySymbol = sessionUtility.getOrganisationCurrencyCode();
            if (currencySymbol.isEmpty()) {
                currencySymbol = getResources().getString(StringRes.currency_symbol);
            }
        }
        // With no payment link the WebView is never configured or loaded, and only the inflated
        // layout shows.
        if (!TextUtils.isEmpty(paymentLink)) {
            setupWebView();
        }
    }
}
