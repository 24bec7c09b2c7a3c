/*
 * Opens a gateway payment page in a WebView once the backend supplies its URL, and sends the buyer
 * to a post-payment screen when the page reports success. onCreate reads order and buyer details
 * from the Intent, formats the amount and resolves the currency. It then starts
 * PaymentRequestTask, which fetches the page URL off the main thread into paymentUrl. Only a
 * "true" result calls setupWebView, so the WebView is configured and loaded only after paymentUrl
 * is set. From there the page drives the flow: UPI links go to openUpiIntent, and JavaScript
 * bridge calls either close the activity or start a post-payment screen.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.AppUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class InstamojoPayActivity extends BasePaymentActivity {

    /**
     * paymentUrl stays null until PaymentRequestTask succeeds.
     */
    private String paymentUrl, orderId;
    private WebView webView;
    private ProgressBar progressBar;
    private ApplicationLevel applicationLevel;
    private String email = "", phoneNumber = "", name = "", currencySymbol = "";
    private String formattedAmount, promoCode = "", promoCodeId = "";
    private int itemCount;
    private String itemIds = "";
    /**
     * Set by the mere presence of IS_SINGLE_CLICK_CHECKOUT; it decides the ITEMS type that success
     * forwards.
     */
    private boolean singleClickCheckout = false;
    private SessionUtility sessionUtility;

    /**
     * Forwards a download the page starts to an ACTION_VIEW handler, using only its URL.
     */
    private void openDownloadUrl(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    private void setupWebView() {
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> openDownloadUrl(url, userAgent, contentDisposition, mimeType, contentLength));

        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("intent://") || url.startsWith("upi://")) {
                    openUpiIntent(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with certificate errors are refused rather than loaded.
                handler.cancel();
            }

            // Hides the bar shown in onPreExecute. No onPageStarted override exists here, so the
            // bar stays hidden for later page loads.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearHistory();
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.addJavascriptInterface(new InstamojoJsInterface(), "Instamojo");
        webView.loadUrl(paymentUrl);
    }

    /**
     * Opens a UPI payment link in an external app. The first known package name found as a
     * substring of the link pins the target app; with none found, any handler may take it. A
     * failure to start, for example when the pinned app is not installed, is caught and shown as a
     * short toast.
     */
    public void openUpiIntent(String intent) {
        // Find package of paybale upi apps
        String app = "";
        if (intent.contains("in.org.npci.upiapp")) {
            app = "in.org.npci.upiapp";
        } else if (intent.contains("com.google.android.apps.nbu.paisa.user")) {
            app = "com.google.android.apps.nbu.paisa.user";
        } else if(intent.contains("com.phonepe.app")) {
            app = "com.phonepe.app";
        } else if (intent.contains("net.one97.paytm")){
            app = "net.one97.paytm";
        }

        // Modify uri if uri starts with intent://
        String uri = intent;
        if (intent.startsWith("intent://")) {
            int startIndex = intent.indexOf("?");
            int endIndex = intent.indexOf("&/");

            uri = (startIndex >= 0 && endIndex > startIndex) ? "upi://pay" + intent.substring(startIndex, endIndex) : intent;
        }

        try {
            // Load uri in intent
            Intent upiIntent = new Intent(Intent.ACTION_VIEW);
            upiIntent.setData(Uri.parse(uri));

            if (!app.isEmpty()) {
                // if payable app is found then select that app only i.e. PhonePe, Google Pay, BHIM Pay
                upiIntent.setPackage(app);
            }

            // Start intent
            startActivity(upiIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Coudln't open", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bridge the payment page calls with its outcome. cancel and failure only close the activity,
     * with no message.
     */
    public class InstamojoJsInterface {
        @JavascriptInterface
        public void cancel() {
            finish();
        }

        @JavascriptInterface
        public void failure() {
            finish();
        }

        /**
         * Clears the stored utm_params and starts the classic post-payment screen with the order,
         * buyer, promo and amount details, then finishes so back skips the payment page.
         */
        @JavascriptInterface
        public void success() {
            sessionUtility.setPref("utm_params", "");
            String message = applicationLevel.getFormattedLocalizedString(StringRes.payment_success_msg, "payment_success_msg", currencySymbol, formattedAmount);

            Intent intent = new Intent(InstamojoPayActivity.this, PostPaymentActivity.class);
            intent.putExtra("ORDER_ID", orderId);
            intent.putExtra("RESPONSE", "success");
            intent.putExtra("MESSAGE", message);
            intent.putExtra("PROMO_CODE", promoCode);
            intent.putExtra("PROMO_CODE_ID", promoCodeId);
            intent.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0.0));
            intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0));
            intent.putExtra("SUB_TOTAL", currencySymbol + formattedAmount);
            intent.putExtra("EMAIL_ID", email);
            intent.putExtra("NAME", name);
            intent.putExtra("PHONE_NUMBER", phoneNumber);
            intent.putExtra("PAYMENT_GATEWAY", "instamojo");
            intent.putExtra("ITEM_COUNT", itemCount);
            intent.putExtra("ITEM_IDS", itemIds);

            // Single-click orders forward ITEMS as a Bundle and regular carts as a parcelable
            // list, so the receiver must read the matching type.
            if (singleClickCheckout) {
                intent.putExtra("IS_SINGLE_CLICK_CHECKOUT", true);
                intent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
            } else {
                intent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
            }
            startActivity(intent);
            finish();
        }

        /**
         * Single-click variant: forwards the page's response string as USER_JSON to the
         * single-click post-payment screen with fewer fields than success.
         */
        @JavascriptInterface
        public void successSingleCheckout(String response) {
            sessionUtility.setPref("utm_params", "");
            String message = applicationLevel.getFormattedLocalizedString(StringRes.payment_success_msg, "payment_success_msg", currencySymbol, formattedAmount);

            Intent intent = new Intent(InstamojoPayActivity.this, SingleClickPostPaymentActivity.class);
            intent.putExtra("ORDER_ID", orderId);
            intent.putExtra("MESSAGE", message);
            intent.putExtra("USER_JSON", response);
            intent.putExtra("SUB_TOTAL", currencySymbol + formattedAmount);
            intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0));
            intent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Asks the backend for the payment request of orderId and reports "true", "400" or "false" as
     * a string to onPostExecute. errorMessage carries a 400 body from doInBackground over to
     * onPostExecute.
     */
    private class PaymentRequestTask extends AsyncTask<Void, Void, String> {
        String errorMessage = "";

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> parameters = new HashMap<>();
            // If doGet throws, this response built before the call is the one the status checks
            // below examine.
            ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
            try {
                response = ApiClient.doGet("/instamojo/" + orderId + "/request/get", parameters);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            // A 200 counts as success only when the body's success flag is true and
            // payment_request.longurl exists. A false flag or a missing key ends in "false".
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject instamojoResponse = new JSONObject(response.getBody());
                    boolean isSuccess = instamojoResponse.getBoolean("success");
                    if (isSuccess) {
                        paymentUrl = instamojoResponse.getJSONObject("payment_request").getString("longurl");
                        return "true";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return "false";
            } else if (response.getStatusCode() == 400) {
                errorMessage = response.getBody();
                return "400";
            } else {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String success) {
            super.onPostExecute(success);
            // A non-empty 400 body is shown as the toast while the activity stays open. A "400"
            // with an empty body falls to the last branch like any other failure: generic message
            // and finish.
            if (success.equals("true")) {
                setupWebView();
            } else if (success.equals("400") && !errorMessage.isEmpty()) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(InstamojoPayActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(InstamojoPayActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_instamojo_pay);

        webView = findViewById(IdRes.webview);
        progressBar = findViewById(IdRes.webview_progress_bar);

        applicationLevel = ApplicationLevel.getInstance();
        Intent intent = getIntent();

        email = intent.getStringExtra("EMAIL_ID");
        phoneNumber = intent.getStringExtra("PHONE_NUMBER");
        name = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        // "#.00" prints two decimals and no grouping: 1250.0 becomes "1250.00" and 0.5 becomes
        // ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        double totalAmount = intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0);
        formattedAmount = df.format(totalAmount);
        // ITEM_COUNT defaults to 1 when absent.
        itemCount = intent.getIntExtra("ITEM_COUNT", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");

        if(intent.hasExtra("IS_SINGLE_CLICK_CHECKOUT")) {
            singleClickCheckout = true;
        }

        sessionUtility = SessionUtility.getInstance(this);
        // Currency comes from the session's organisation code, falling back to the currency_symbol
        // resource when that is empty; no CURRENCY_SYMBOL extra is read. The payment request task
        // starts only after all fields above are set, since it reads orderId.
        currencySymbol = sessionUtility.getOrganisationCurrencyCode();
        if (currencySymbol.isEmpty()) {
            currencySymbol = getResources().getString(StringRes.currency_symbol);
        }
        (new PaymentRequestTask()).execute();
    }
}
