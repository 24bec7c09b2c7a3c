/*
 * Starts a PayUZA payment and reports how it ended. The activity reads the buyer and order details
 * from its launching intent and posts them to the backend endpoint "payuza/checkout" in a
 * background task. The response body is used as a PayU reference in a self-submitting form that
 * the full-screen WebView loads. The checkout page calls back through a JavaScript bridge. Its
 * cancel or complete call starts a status task that posts the reference to "cancel" or "final",
 * then finishes, opens PostPaymentActivity, or shows a pending notice. Both tasks share one
 * progress dialog field.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.SessionUtility;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import resources.StringRes;

/**
 * Activity that handles payment processing via PayUZA.
 */
public class PayuZaActivity extends BasePaymentActivity {

    private ApplicationLevel applicationLevel;
    /**
     * These "" defaults are overwritten in onCreate by getStringExtra, which returns null when the
     * extra is missing, so they may be null afterwards.
     */
    private String email = "";
    private String phone = "";
    private String orderId;
    private String name = "";
    private String totalAmount;
    private String promoCode = "";
    private String promoCodeId = "";
    private String currencySymbol = "";
    private String itemIds = "";
    /**
     * Falls back to 1 when the intent has no ITEM_COUNT extra.
     */
    private int itemCount;
    private SessionUtility sessionUtility;
    /**
     * Shared by both tasks: whichever task's onPreExecute finds it null creates it, and
     * onPostExecute dismisses it and sets it back to null.
     */
    private ProgressDialog progressDialog;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is the activity's entire content; loadCheckoutPage fills it only after
        // initiation succeeds.
        webView = new WebView(this);
        setContentView(webView);

        Intent intent = getIntent();
        email = intent.getStringExtra("EMAIL_ID");
        phone = intent.getStringExtra("PHONE_NUMBER");
        name = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        itemCount = intent.getIntExtra("ITEM_COUNT", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");
        DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Two decimal places with an optional integer part, so 12.5 becomes "12.50" and 0.5
        // becomes ".50". The decimal point is always '.', whatever the default locale. This string
        // is both sent to the backend and shown to the user.
        totalAmount = decimalFormat.format(intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));

        applicationLevel = ApplicationLevel.getInstance();
        sessionUtility = SessionUtility.getInstance(this);
        currencySymbol = sessionUtility.getCurrencySymbol();
        // When the session has no stored symbol, the app's resource string is used.
        if (currencySymbol.isEmpty()) {
            currencySymbol = getResources().getString(StringRes.currency_symbol);
        }

        // Started last because its doInBackground reads the fields assigned above.
        new PaymentInitTask().execute();
    }

    /**
     * Loads an auto-submitting form that sends the PayU reference to the PayUZA checkout page.
     */
    private void loadCheckoutPage(String reference) {
        // The client is installed only here, once a reference exists, before the form page is
        // loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler aborts the load on any certificate error instead of
                // proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The base implementation returns false, so the WebView loads every navigated URL
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches the bridge under the name "PayUZA", calling PayUZA.cancel(ref) or
        // PayUZA.complete(ref).
        webView.addJavascriptInterface(new PaymentJsBridge(), "PayUZA");

        // With GET, submitting the form puts PayUReference into the query string of the checkout
        // URL.
        String form = String.format("<form id='form1' action='%s' method='%s'>", "https://secure.payu.co.za/rpp.do", "GET");
        // HTML-encoding keeps quotes in the reference from breaking out of the value attribute; a
        // null reference becomes an empty value.
        String input = String.format("<input name='PayUReference' type='hidden' value='%s' />",
                TextUtils.htmlEncode(reference == null ? "" : reference));

        // Remote debugging of WebView content is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // The body's onload handler submits form1 as soon as the page renders, so the user sees
        // the redirect text only briefly.
        webView.loadDataWithBaseURL(null,
                "<html><head><meta http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\"></head>"
                        + "<body onload='form1.submit()'>" + form + input
                        + "</form>Redirecting to payment gateway...</body></html>",
                "text/html", "utf-8", null);
    }

    /**
     * JavaScript interface for payment callbacks from the WebView checkout page.
     */
    public class PaymentJsBridge {

        @JavascriptInterface
        public void cancel(String reference) {
            // Both callbacks post the reference to the backend. Only the action path segment
            // differs: "cancel" or "final". The page calls them on the WebView's bridge thread, so
            // each task starts on the UI thread, where its onPreExecute shows the dialog.
            runOnUiThread(() -> new PaymentStatusTask("cancel").execute(reference));
        }

        @JavascriptInterface
        public void complete(String reference) {
            runOnUiThread(() -> new PaymentStatusTask("final").execute(reference));
        }
    }

    /**
     * Async task that checks the payment status with the backend after checkout completes or is cancelled.
     */
    private class PaymentStatusTask extends AsyncTask<String, Void, String> {
        String action;
        /**
         * If doPost throws, this initial response is the one whose status code is checked below.
         */
        ApiResponse response = new ApiResponse("", AppUtility.pendingCount);

        public PaymentStatusTask(String action) {
            this.action = action;
        }

        /**
         * Returns "true", "false", "cancel", or a raw transactionState string, which onPostExecute
         * maps to its four branches.
         */
        @Override
        protected String doInBackground(String... params) {
            Map<String, String> paramsData = new HashMap<String, String>();
            JSONObject dataObj = new JSONObject();
            try {
                dataObj.put("alias", sessionUtility.getOrganisationAlias());
                dataObj.put("orgId", applicationLevel.getOrgId());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            paramsData.put("data", dataObj.toString());
            // params[0] is the reference the checkout page passed to the bridge method.
            paramsData.put("payuReference", params[0]);
            try {
                response = ApiClient.doPost("payuza/checkout/" + action, paramsData);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            // Any status other than 200 falls through to "false", whatever the action.
            if (response.getStatusCode() == 200) {
                if (action.equals("final")) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response.getBody());
                        // Body {"successful":true,"transactionState":"SUCCESSFUL"} gives "true".
                        // successful true with "FAILED" gives "false".
                        // {"successful":false,"transactionState":"FAILED"} returns "FAILED", and a
                        // missing state returns "", both ending in the default dialog.
                        if (jsonResponse.optBoolean("successful", false) && jsonResponse.optString("transactionState").equalsIgnoreCase("SUCCESSFUL")) {
                            return "true";
                        } else if (jsonResponse.optBoolean("successful", false) && jsonResponse.optString("transactionState").equalsIgnoreCase("FAILED")) {
                            return "false";
                        } else {
                            return jsonResponse.optString("transactionState");
                        }
                    } catch (JSONException e) {
                        // A body that isn't JSON falls through to the final "false".
                        e.printStackTrace();
                    }
                } else {
                    // For "cancel", any 200 response is reported as "cancel" without reading the
                    // body.
                    return "cancel";
                }
            }
            return "false";
        }

        @Override
        protected void onPreExecute() {
            // An existing dialog is reused and keeps the message of the task that created it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(PayuZaActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(applicationLevel.getLocalizedString(StringRes.processing, "processing"));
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
                // Nulling the field makes the next task build a new dialog with its own message.
                progressDialog = null;
            }
            switch (result) {
                case "false":
                    // Both "false" and "cancel" simply close the activity and return to the
                    // previous screen.
                    finish();
                    break;
                case "true":
                    // Clears the stored utm_params preference only after a confirmed success.
                    sessionUtility.setPref("utm_params", "");
                    String msg = applicationLevel.getFormattedString(StringRes.payment_success_msg, "payment_success_msg", currencySymbol, totalAmount);
                    Intent intent = new Intent(PayuZaActivity.this, PostPaymentActivity.class);
                    intent.putExtra("ORDER_ID", orderId);
                    intent.putExtra("RESPONSE", "success");
                    intent.putExtra("MESSAGE", msg);
                    intent.putExtra("PROMO_CODE", promoCode);
                    intent.putExtra("PROMO_CODE_ID", promoCodeId);
                    // Discount and total are forwarded as the original doubles, while SUB_TOTAL is
                    // a display string. For example, symbol S and amount 12.5 give "S12.50".
                    intent.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0));
                    intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
                    intent.putExtra("SUB_TOTAL", currencySymbol + totalAmount);
                    intent.putExtra("EMAIL_ID", email);
                    intent.putExtra("NAME", name);
                    intent.putExtra("PHONE_NUMBER", phone);
                    intent.putExtra("PAYMENT_GATEWAY", "payuza");
                    intent.putExtra("ITEM_COUNT", itemCount);
                    intent.putExtra("ITEM_IDS", itemIds);
                    intent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
                    startActivity(intent);
                    // Finishing after starting the next screen removes this checkout from the back
                    // stack.
                    finish();
                    break;
                case "cancel":
                    finish();
                    break;
                default:
                    // The unmatched transactionState string becomes the dialog title; the OK
                    // button dismisses it and closes the activity.
                    new AlertDialog.Builder(PayuZaActivity.this)
                            .setTitle(result)
                            .setMessage("You will be notified, once payment status changes.")
                            .setCancelable(false)
                            .setNeutralButton(applicationLevel.getLocalizedString(StringRes.ok, "ok"), (dialog, which) -> {
                                dialog.dismiss();
                                finish();
                            })
                            .show();
                    break;
            }
        }
    }

    /**
     * Async task that sends payment initiation request to backend with order details.
     */
    private class PaymentInitTask extends AsyncTask<Void, Void, String> {
        ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
        /**
         * Holds the response body of a 200 reply; onPostExecute passes it as the PayU reference.
         */
        String content = "";

        @Override
        protected String doInBackground(Void... params) {
            // Reset so that if doPost throws, the check below sees a fresh default response.
            response = new ApiResponse("", AppUtility.pendingCount);
            Map<String, String> paramsData = new HashMap<String, String>();
            JSONObject dataObj = new JSONObject();
            try {
                dataObj.put("alias", sessionUtility.getOrganisationAlias());
                dataObj.put("fname", name);
                dataObj.put("email", email);
                dataObj.put("mobile", phone);
                // Sent as the string "true", not a JSON boolean.
                dataObj.put("isMobile", "true");
                dataObj.put("orderId", orderId);
                dataObj.put("orgId", applicationLevel.getOrgId());
                // The formatted string from onCreate, so 12.5 is sent as "12.50".
                dataObj.put("totalAmount", totalAmount);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            paramsData.put("data", dataObj.toString());
            try {
                response = ApiClient.doPost("payuza/checkout", paramsData);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The body of a 200 reply is used verbatim as the reference, with no parsing.
            if (response.getStatusCode() == 200) {
                content = response.getBody();
                return "true";
            }
            return "false";
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(PayuZaActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(applicationLevel.getLocalizedString(StringRes.initiating_payment, "initiating_payment"));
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
            // Result is only "true" or "false" here; any failure shows a localized toast and
            // closes the activity.
            if (result.equals("true")) {
                loadCheckoutPage(content);
            } else {
                Toast.makeText(PayuZaActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
