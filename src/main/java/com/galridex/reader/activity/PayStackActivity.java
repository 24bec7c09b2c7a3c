/*
 * Runs a Paystack-hosted checkout for an existing order inside a WebView, then confirms the
 * payment with the backend before moving to the post-payment screen. onCreate reads the order and
 * buyer details from the launching Intent, formats the amount and starts
 * FetchAuthorizationUrlTask, which asks the server for the checkout page address. On success
 * loadCheckoutPage loads that page, and its WebViewClient watches for the redirect to the
 * final-checkout path, takes the payment reference from it and starts VerifyPaymentTask. If
 * verification succeeds, openPostPayment forwards the order data to PostPaymentActivity. Any
 * failure in either task shows a generic error toast and finishes the activity.
 */
package com.galridex.reader.activity;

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
import com.galridex.reader.utility.AppUtility;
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

public class PayStackActivity extends BasePaymentActivity {

    private ApplicationLevel appLevel;
    private String authorizationUrl;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * All of these except reference are overwritten in onCreate from Intent extras, so the
     * empty-string defaults do not survive; a missing string extra leaves the field null. The
     * WebViewClient sets reference later.
     */
    private String email = "", phone = "", name = "", promoCodeId = "", promoCode = "", orderId, currency = "", reference, amount, itemIds = "";
    private int itemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_pay_stack);
        webView = findViewById(IdRes.webview);
        progressBar = findViewById(IdRes.progress_bar);
        Intent intent = getIntent();
        email = intent.getStringExtra("EMAIL_ID");
        phone = intent.getStringExtra("PHONE_NUMBER");
        name = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        itemCount = intent.getIntExtra("ITEM_COUNT", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");
        appLevel = ApplicationLevel.getInstance();
        // The pattern uses the default locale and allows no leading digit: 1234.5 becomes
        // "1234.50" and 0.5 becomes ".50". In a locale that uses a comma as the decimal separator,
        // the output uses a comma.
        DecimalFormat df = new DecimalFormat("#.00");
        double payableAmount = intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0);
        amount = df.format(payableAmount);
        currency = SessionUtility.getInstance(this).getOrganisationCurrencyCode();
        // If the organisation has no currency code, the app's currency_symbol string resource is
        // used instead, and it is shown with the amount in the success message.
        if (currency.isEmpty()) {
            currency = getResources().getString(StringRes.currency_symbol);
        }
        // Must run after orderId is read, because the request path is built from it.
        new FetchAuthorizationUrlTask().execute();
    }

    /**
     * Asks the backend for the checkout URL of this order and passes it to loadCheckoutPage on the
     * main thread.
     */
    private class FetchAuthorizationUrlTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Placeholder response, so the status check below still has an object if doGet throws;
            // the task then reports "false" unless that placeholder's status is 200.
            ApiResponse responseBody = new ApiResponse("", AppUtility.pendingCount);

            Map<String, String> params = new HashMap<>();
            try {
                responseBody = ApiClient.doGet("/paystack/" + orderId + "/request/get", params);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            // Only a 200 response whose body has data.authorization_url counts as success. A JSON
            // parse failure falls through to "false".
            if (responseBody.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody.getBody());
                    JSONObject data = jsonObject.getJSONObject("data");
                    authorizationUrl = data.getString("authorization_url");
                    return "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress bar stays visible on success until onPageFinished hides it.
            if (result.equals("true")) {
                loadCheckoutPage(authorizationUrl);
            } else {
                Toast.makeText(PayStackActivity.this, appLevel.getLabel(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Sends the reference taken from the redirect URL to the backend, then opens the post-payment
     * screen or ends the activity.
     */
    private class VerifyPaymentTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            String reference = strings[0];
            ApiResponse responseBody = new ApiResponse("", AppUtility.pendingCount);
            Map<String, String> params = new HashMap<>();
            params.put("reference", reference);
            try {
                responseBody = ApiClient.doPost("paystack/checkout/final", params);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            if (responseBody.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody.getBody());
                    String response = jsonObject.getString("response");
                    // Only a "response" value of "true" counts as a confirmed payment. Any other
                    // value, a non-200 status or a parse error returns "false".
                    if (response.equals("true")) {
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
            // Hidden before either outcome, because both branches leave this screen.
            progressBar.setVisibility(View.GONE);
            if (result.equals("true")) {
                openPostPayment();
            } else {
                Toast.makeText(PayStackActivity.this, appLevel.getLabel(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Sets up the WebView client that catches the completion redirect, configures the WebView and
     * loads the checkout page.
     */
    private void loadCheckoutPage(String url) {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Example: for ".../s/paystack/checkout/final?x=1&reference=abc", splitting on "&"
                // gives "...?x=1" and "reference=abc", and splitting the second part on "=" gives
                // "abc". Returning true keeps the WebView from loading the redirect itself.
                if (url.contains("s/paystack/checkout/final")) {
                    // The payment reference is the value of the second query parameter
                    String[] result = url.split("&");
                    String str = result[1];
                    String[] refs = str.split("=");
                    reference = refs[1];
                    // Hides the page so the user cannot act on it while verification runs.
                    webView.setVisibility(View.GONE);
                    new VerifyPaymentTask().execute(reference);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any certificate error, so that page is not shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The first page load hides the spinner that was shown in
                // FetchAuthorizationUrlTask.
                progressBar.setVisibility(View.GONE);
            }


        });

        // be sure to enable javascript and other settings
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        // Together with LOAD_NO_CACHE, clearing the history and cache means the checkout page is
        // fetched fresh each time.
        webView.clearHistory();
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.loadUrl(url);
    }

    /**
     * Clears the stored utm_params and hands the order details to PostPaymentActivity. finish then
     * removes the checkout screen from the back stack.
     */
    private void openPostPayment() {
        SessionUtility.getInstance(this).setPref("utm_params", "");
        String successMsg = appLevel.getFormattedLabel(StringRes.payment_success_msg, "payment_success_msg", currency, amount);
        Intent intent = new Intent(this, PostPaymentActivity.class);
        intent.putExtra("ORDER_ID", orderId);
        intent.putExtra("RESPONSE", "success");
        intent.putExtra("MESSAGE", successMsg);
        intent.putExtra("PROMO_CODE", promoCode);
        intent.putExtra("PROMO_CODE_ID", promoCodeId);
        // The discount and total are forwarded as the raw doubles from the incoming Intent,
        // whereas SUB_TOTAL joins the currency to the formatted text, for example "USD" +
        // "1500.00" gives "USD1500.00".
        intent.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0));
        intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
        intent.putExtra("SUB_TOTAL", currency + amount);
        intent.putExtra("EMAIL_ID", email);
        intent.putExtra("NAME", name);
        intent.putExtra("PHONE_NUMBER", phone);
        intent.putExtra("PAYMENT_GATEWAY", "paystack");
        intent.putExtra("ITEM_COUNT", itemCount);
        intent.putExtra("ITEM_IDS", itemIds);
        intent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
        startActivity(intent);
        finish();
    }
}
