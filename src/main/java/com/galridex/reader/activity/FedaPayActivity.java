/*
 * Loads a payment page for one order in a WebView and reports the outcome to PostPaymentActivity.
 * onCreate copies the order and customer extras into fields, formats the amount, picks a currency
 * symbol, and then starts FetchPaymentUrlTask. That task asks the server for a URL and token on a
 * background thread and stores the combined address in paymentUrl. Its UI-thread callback then
 * calls setupWebView, which loads that address. Script in the page reports back through
 * PaymentJsBridge, registered as "Fedapay": success forwards the stored fields to the result
 * screen, while cancel and failure only close this screen.
 */
package com.galridex.reader.activity;

import android.content.Intent;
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
import com.galridex.reader.utility.AppUtility;

import java.io.IOException;
import java.net.HttpURLConnection;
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

public class FedaPayActivity extends BasePaymentActivity {

    private String orderId;
    private String formattedAmount;
    private int itemCount;
    private String name = "";
    private String phone = "";
    private String email = "";

    private String promoCodeId = "";
    private String promoCode = "";
    private ApplicationLevel appLevel;
    private WebView webView;
    private ProgressBar progressBar;
    private String paymentUrl;
    private String currencySymbol = "";
    private String itemIds = "";

    /**
     * Must run only after paymentUrl is set, which is why it is called from onPostExecute on the
     * "true" result; the progress bar shown in onPreExecute is hidden once the first page finishes
     * loading.
     */
    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding, so the page stays
                // blank and no bridge callback arrives.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebSettings webSettings = webView.getSettings();
        // The bridge and setup below need DOM storage and JavaScript enabled before loadUrl runs.
        webSettings.setDomStorageEnabled(true);
        // clear history and cache, then make page request
        webView.clearHistory();
        webView.clearCache(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        // Page script reaches the bridge as an object named "Fedapay"; only its
        // @JavascriptInterface methods are callable.
        webView.addJavascriptInterface(new PaymentJsBridge(), "Fedapay");
        webView.loadUrl(paymentUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_instamojo_pay);
        webView = findViewById(IdRes.webview);
        progressBar = findViewById(IdRes.webview_progress_bar);
        appLevel = ApplicationLevel.getInstance();

        Intent intent = getIntent();
        email = intent.getStringExtra("EMAIL_ID");
        phone = intent.getStringExtra("PHONE_NUMBER");
        name = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        double amount = intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0);
        // "#.00" always keeps two decimals but makes the integer digit optional: 12.5 becomes
        // "12.50", 0.5 becomes ".50", and the 0.0 default becomes ".00".
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        formattedAmount = decimalFormat.format(amount);
        // Falls back to 1 when the caller sends no ITEM_COUNT.
        itemCount = intent.getIntExtra("ITEM_COUNT", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");
        SessionUtility sessionUtility = SessionUtility.getInstance(this);
        currencySymbol = sessionUtility.getOrganisationCurrencyCode();
        // When the session has no organisation currency, the string resource is used instead.
        if (currencySymbol.isEmpty()) {
            currencySymbol = getResources().getString(StringRes.currency_symbol);
        }
        // onPreExecute shows the progress bar before the network call starts.
        new FetchPaymentUrlTask().execute();
    }

    /**
     * Callbacks for the payment page's script; each one ends with finish() so this screen leaves
     * the back stack.
     */
    public class PaymentJsBridge {
        @JavascriptInterface
        public void success() {
            SessionUtility sessionUtility = SessionUtility.getInstance(FedaPayActivity.this);
            // Clears the stored "utm_params" preference once the payment succeeds.
            sessionUtility.setPref("utm_params", "");
            String message = appLevel.getFormattedLabel(StringRes.payment_success_msg, "payment_success_msg", currencySymbol, formattedAmount);
            Intent intentPayment = new Intent(FedaPayActivity.this, PostPaymentActivity.class);
            intentPayment.putExtra("ORDER_ID", orderId);
            intentPayment.putExtra("RESPONSE", "success");
            intentPayment.putExtra("MESSAGE", message);
            intentPayment.putExtra("PROMO_CODE", promoCode);
            intentPayment.putExtra("PROMO_CODE_ID", promoCodeId);
            // Discount and total are read again from the launching intent as raw doubles, next to
            // the formatted text stored in SUB_TOTAL.
            intentPayment.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0.0));
            intentPayment.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0));
            // Symbol and formatted amount are joined with no space, e.g. "$" and "12.50" give
            // "$12.50".
            intentPayment.putExtra("SUB_TOTAL", currencySymbol + formattedAmount);
            intentPayment.putExtra("EMAIL_ID", email);
            intentPayment.putExtra("NAME", name);
            intentPayment.putExtra("PHONE_NUMBER", phone);
            intentPayment.putExtra("PAYMENT_GATEWAY", "fedapay");
            intentPayment.putExtra("ITEM_COUNT", itemCount);
            intentPayment.putExtra("ITEM_IDS", itemIds);
            intentPayment.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
            startActivity(intentPayment);
            finish();
        }

        @JavascriptInterface
        public void cancel() {
            finish();
        }

        @JavascriptInterface
        public void failure() {
            finish();
        }
    }

    /**
     * Returns a status string: "true" when paymentUrl was built, "400" when the server rejected
     * the request, and "false" for everything else.
     */
    private class FetchPaymentUrlTask extends AsyncTask<Void, Void, String> {
        String lastError = "";

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, String> params = new HashMap<>();
            // If doGet throws, this placeholder response is the one checked below.
            ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
            try {
                response = ApiClient.doGet("/fedapay/" + orderId + "/request/get", params);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    if (jsonObject.has("token")) {
                        paymentUrl = jsonObject.getString("url") + "?token=" + jsonObject.getString("token");
                        return "true";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (response.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                // The 400 body is kept so onPostExecute can show it as the error text.
                lastError = response.getBody();
                return "400";
            }
            return "false";
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread, so it is the place where the WebView is built.
            if (s.equals("true")) {
                setupWebView();
            } else if (s.equals("400") && !lastError.isEmpty()) {
                // The server's 400 message is shown and the screen stays open; an empty 400 body
                // falls through to the generic branch instead.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(FedaPayActivity.this, lastError, Toast.LENGTH_LONG).show();
            } else {
                // Every other outcome shows the generic label and closes the screen.
                Toast.makeText(FedaPayActivity.this, appLevel.getLabel(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

}
