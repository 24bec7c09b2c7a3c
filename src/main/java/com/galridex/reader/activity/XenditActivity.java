/*
 * Runs a hosted checkout for one order. onCreate reads the buyer and order details from the
 * intent, formats the total to two decimals and starts InvoiceRequestTask, which asks the server
 * for an invoice URL for the order ID. When that succeeds, loadCheckoutPage opens the URL in the
 * WebView, and its client watches each navigation: a final-checkout URL for this order starts
 * PaymentVerifyTask, a cancel URL closes the activity, and non-http schemes go to other apps. When
 * the verify call's JSON "response" is "true", openSuccessScreen passes the order data on to
 * PostPaymentActivity.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.net.Uri;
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
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.SessionUtility;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class XenditActivity extends BasePaymentActivity {

    private ProgressBar progressBar;
    private WebView     webView;
    /**
     * Set by InvoiceRequestTask on its background thread. loadCheckoutPage reads it only after the
     * task has returned "true", so it holds a value by then.
     */
    private String      invoiceUrl;
    private String      email         = "";
    private String      phone         = "";
    private String      name          = "";
    private String      promoCodeId   = "";
    private String      promoCode     = "";
    private ApplicationLevel applicationLevel;
    private String      currencySymbol = "";
    /**
     * The total as text with two decimals, for example 12.5 becomes "12.50". It is used in the
     * success message and in SUB_TOTAL.
     */
    private String      totalAmount;
    private String      orderId;
    private int         itemCount;
    private String      itemIds       = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_pay_stack);

        webView = (WebView) findViewById(IdRes.webview);
        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        applicationLevel = ApplicationLevel.getInstance();

        Intent intent = getIntent();
        email = intent.getStringExtra("EMAIL_ID");
        phone = intent.getStringExtra("PHONE_NUMBER");
        name = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        // "#.00" always keeps two decimal places but no leading zero, so 0.5 formats as ".50" and
        // 0 as ".00".
        DecimalFormat f = new DecimalFormat("#.00");
        double priceWithCount = intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0);
        totalAmount = f.format(priceWithCount);
        // Defaults to 1 when the extra is absent.
        itemCount = intent.getIntExtra("ITEM_COUNT", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");

        currencySymbol = SessionUtility.getInstance(this).getOrganisationCurrencyCode();
        // Falls back to the app's currency_symbol string when the session has no organisation
        // currency code.
        if (currencySymbol.isEmpty()) {
            currencySymbol = getResources().getString(resources.StringRes.currency_symbol);
        }

        // The WebView is set up only after this task returns an invoice URL.
        new InvoiceRequestTask().execute();
    }

    private void loadCheckoutPage() {

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the spinner that either task shows, once a page has finished loading.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // no-op
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler refuses the page when there is any certificate error,
                // instead of going on.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The URL is matched by a substring that holds this order's ID, so redirects for
                // other orders fall through. The whole URL is passed to PaymentVerifyTask, which
                // requests it to check the payment.
                if (url.contains("xendit/" + orderId + "/checkout/final")) {
                    webView.setVisibility(View.GONE);
                    new PaymentVerifyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    return true;
                }

                // On the cancel redirect the page is hidden, a message is shown and the activity
                // closes without any verification.
                if (url.contains("xendit/" + orderId + "/checkout/cancel")) {
                    webView.setVisibility(View.GONE);
                    Toast.makeText(XenditActivity.this, applicationLevel.getLocalizedString(StringRes.transaction_cancelled, "transaction_cancelled"), Toast.LENGTH_LONG).show();
                    finish();
                    return true;
                }

                // Non-http schemes are opened with ACTION_VIEW. If no app can handle one, the
                // exception is caught and the URL is still marked as handled, so the WebView never
                // tries to load it.
                if (!url.startsWith("http")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // Only this one scheme gets a toast when it fails to open; other schemes
                        // fail with no message.
                        if (url.startsWith("shopeeid")) {
                            Toast.makeText(getApplicationContext(), "Coudln't open Shopee pay", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                }
                // http and https URLs load in the WebView as usual.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        // LOAD_NO_CACHE, together with clearHistory and clearCache(true), makes each checkout
        // start from a fresh page rather than a stored one.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearHistory();
        webView.clearCache(true);
        // JavaScript and DOM storage are turned on for the hosted checkout page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.loadUrl(invoiceUrl);
    }

    private void openSuccessScreen() {

        // Clears the stored "utm_params" preference once the payment is confirmed.
        SessionUtility.getInstance(this).setPref("utm_params", "");

        String successMsg = applicationLevel.getFormattedString(StringRes.payment_success_msg, "payment_success_msg", currencySymbol, totalAmount);
        Intent intent = new Intent(XenditActivity.this, PostPaymentActivity.class);
        intent.putExtra("ORDER_ID", orderId);
        intent.putExtra("RESPONSE", "success");
        intent.putExtra("MESSAGE", successMsg);
        intent.putExtra("PROMO_CODE", promoCode);
        intent.putExtra("PROMO_CODE_ID", promoCodeId);
        // The promo discount, the total payable and the items are read again from the launching
        // intent rather than from fields.
        intent.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0));
        intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
        // The currency and the formatted total are joined with no space between them, for example
        // a code followed by "12.50".
        intent.putExtra("SUB_TOTAL", (currencySymbol + totalAmount));
        intent.putExtra("EMAIL_ID", email);
        intent.putExtra("NAME", name);
        intent.putExtra("PHONE_NUMBER", phone);
        intent.putExtra("PAYMENT_GATEWAY", "stripe");
        intent.putExtra("ITEM_COUNT", itemCount);
        intent.putExtra("ITEM_IDS", itemIds);
        intent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
        startActivity(intent);
        finish();
    }

    /**
     * Fetches the invoice URL. It returns "true" on success, or "400" and keeps the body as
     * errorMessage. Any other status, a parse error or a missing "invoice_url" gives "false".
     */
    private class InvoiceRequestTask extends AsyncTask<Void, Void, String> {

        String errorMessage = "";

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, String> requestParams = new HashMap<>();
            // Kept if the request throws, so the status checks below still have a response to
            // read.
            ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
            try {
                response = ApiClient.doGet("/xendit/" + orderId + "/request/get", requestParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if (response.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    if (jsonObject.has("invoice_url")) {
                        invoiceUrl = jsonObject.getString("invoice_url");
                        return "true";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (response.getStatusCode() == 400) {
                errorMessage = response.getBody();
                return "400";
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result.equals("true")) {
                loadCheckoutPage();
            } else if (result.equals("400") && !errorMessage.isEmpty()) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(XenditActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(XenditActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Verifies the payment by requesting the redirect URL it gets as its single argument.
     */
    private class PaymentVerifyTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
            Map<String, String> requestParams = new HashMap<>();
            try {
                response = ApiClient.doGet(strings[0], requestParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if (response.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    // getString throws JSONException when "response" is missing. That exception is
                    // caught, and the task returns "false".
                    if (jsonObject.getString("response").equals("true")) {
                        return "true";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);
            if (result.equals("true")) {
                openSuccessScreen();
            } else {
                Toast.makeText(XenditActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
