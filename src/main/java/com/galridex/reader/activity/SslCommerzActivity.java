/*
 * Runs an SSLCommerz payment in a WebView. On creation it reads the order, customer and amount
 * extras from the launching intent, then starts a background task that fetches a gateway session
 * for the order and stores its redirect URL. When the task succeeds, loadPaymentPage opens that
 * URL with JavaScript enabled and registers a bridge that the gateway page calls back into. A
 * success callback sends the order details on to PostPaymentActivity; cancel and failure just
 * close the screen. redirectUrl is written by the task's background step and read by
 * loadPaymentPage, which is called only after the task reports success.
 */
package com.galridex.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.NetworkConstants;
import com.galridex.reader.utility.SessionUtility;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class SslCommerzActivity extends BasePaymentActivity {

    private ProgressBar progressBar;
    private WebView webView;
    private String orderId;
    private String promoCodeId = "";
    private String promoCode = "";
    private String emailId = "";
    private String phoneNumber = "";
    private String customerName = "";
    private String currency = "";
    private String itemIds = "";
    private int itemCount;
    private String redirectUrl;
    /**
     * Amount string formatted to two decimals with US symbols; it is reused both for display and
     * for the numeric extra sent on success.
     */
    private String totalPayable;
    private Double promoDiscount;
    private Context context;
    private ApplicationLevel applicationLevel;

    private void loadPaymentPage() {
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        // Caching is turned off, and the cache and history are cleared below, so each visit
        // fetches the gateway page fresh instead of showing a stored copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        webView.clearHistory();
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);

        // Hides the spinner that onPreExecute showed once the gateway page has finished loading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        // The bridge is registered before loadUrl because a JavaScript interface only becomes
        // visible to pages loaded after it is added; the page reaches it as the object SSLCOMMERZ.
        webView.addJavascriptInterface(new PaymentJsBridge(context), "SSLCOMMERZ");
        webView.loadUrl(redirectUrl);
    }

    /**
     * Reports its outcome as a string code: "true" when a redirect URL was stored, "400" for a
     * rejected request, and "false" for anything else.
     */
    private class SessionFetchTask extends AsyncTask<Void, Void, String> {

        String errorMessage = "";

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            // Starts with a placeholder response, so if the request throws, the status checks
            // below run on the placeholder rather than on a null.
            ApiResponse response = new ApiResponse("", NetworkConstants.DEFAULT_STATUS);
            try {
                // For order id A1 this builds the path /sslcommerz/A1/session/get.
                final String s = "/sslcommerz" + "/" + orderId + "/" + "session" + "/" + "get";
                response = ApiClient.doGet(s, hashMap);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject json = new JSONObject(response.getBody());

                    // A 200 body with a status other than success, or a missing key that throws
                    // JSONException, ends in "false".
                    if (json.getString("status").equalsIgnoreCase("success")) {
                        redirectUrl = json.getString("redirectGatewayURL");
                        return "true";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return "false";
            } else if (response.getStatusCode() == 400) {
                // The raw 400 body is kept so it can be shown as the toast text.
                errorMessage = response.getBody();
                return "400";
            } else {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("true")) {
                loadPaymentPage();
            } else if (result.equals("400") && !errorMessage.isEmpty()) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_pay_stack);

        webView = (WebView) findViewById(IdRes.webview);
        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        applicationLevel = ApplicationLevel.getInstance();
        context = SslCommerzActivity.this;
        Intent intent = getIntent();

        emailId = intent.getStringExtra("EMAIL_ID");
        phoneNumber = intent.getStringExtra("PHONE_NUMBER");
        customerName = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        // Defaults to 1 when the extra is absent.
        itemCount = intent.getIntExtra("ITEM_COUNT", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");

        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        promoDiscount = intent.getDoubleExtra("PROMO_DISCOUNT", 0);
        // A total of 12.5 becomes "12.50"; with the "#.00" pattern a total of 0 becomes ".00",
        // which Double.parseDouble still reads as 0.0.
        totalPayable = df.format(intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0d));

        currency = SessionUtility.getInstance(SslCommerzActivity.this).getOrganisationCurrencyCode();
        // Falls back to the currency symbol resource when the session has no organisation currency
        // code.
        if (currency.isEmpty()) currency = getResources().getString(StringRes.currency_symbol);

        new SessionFetchTask().execute();
    }

    // Callbacks invoked by the gateway page through the "SSLCOMMERZ" JavaScript interface.
    public class PaymentJsBridge {

        /**
         * Keeps the context it is given, but the callbacks below act on the enclosing activity.
         */
        Context context;

        PaymentJsBridge(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void cancel() {
            finish();
        }

        @JavascriptInterface
        public void failure() {
            finish();
        }

        @JavascriptInterface
        public void success() {
            // Clears the stored utm_params preference once a payment succeeds.
            SessionUtility.getInstance(SslCommerzActivity.this).setPref("utm_params", "");
            String message = applicationLevel.getLocalizedFormattedString(StringRes.payment_success_msg, "payment_success_msg", currency, totalPayable);

            Intent intent = new Intent(SslCommerzActivity.this, PostPaymentActivity.class);
            intent.putExtra("ORDER_ID", orderId);
            intent.putExtra("RESPONSE", "success");
            intent.putExtra("MESSAGE", message);
            intent.putExtra("PROMO_CODE", promoCode);
            intent.putExtra("PROMO_CODE_ID", promoCodeId);
            intent.putExtra("PROMO_DISCOUNT", promoDiscount);
            // Parses the formatted string back to a number, so the amount passed on is the
            // two-decimal value, for example "12.50" gives 12.5.
            intent.putExtra("TOTAL_PAYABLE_AMOUNT", Double.parseDouble(totalPayable));
            // Joins the currency and amount with no separator, for example "BDT" and "12.50" give
            // "BDT12.50".
            intent.putExtra("SUB_TOTAL", currency + totalPayable);
            intent.putExtra("EMAIL_ID", emailId);
            intent.putExtra("NAME", customerName);
            intent.putExtra("PHONE_NUMBER", phoneNumber);
            intent.putExtra("PAYMENT_GATEWAY", "sslcommerz");
            intent.putExtra("ITEM_COUNT", itemCount);
            intent.putExtra("ITEM_IDS", itemIds);
            // Passes the ITEMS list from the launching intent through unchanged.
            intent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));

            startActivity(intent);
            finish();
        }
    }
}
