/*
 * Asks the backend for a hosted checkout page for one order, shows it in a WebView, and checks the
 * result when the page reaches the order's final URL. onCreate reads the order, buyer and amount
 * extras and then starts CheckoutUrlTask, which stores checkoutUrl and calls loadCheckoutPage on
 * success. The WebViewClient watches each navigation: the order's final URL goes to
 * VerifyPaymentTask, whose positive answer opens PostPaymentActivity through openSuccessScreen,
 * and the cancel URL closes the screen. orderId is shared by onCreate, both tasks and the URL
 * matching, so it must be set before CheckoutUrlTask starts.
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

import org.json.JSONException;
import org.json.JSONObject;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class ShurjoPayActivity extends BasePaymentActivity {
    private WebView webView;
    /**
     * Written on the background thread by CheckoutUrlTask and read on the main thread by
     * loadCheckoutPage, which only runs after that task's onPostExecute.
     */
    private String checkoutUrl;
    private ProgressBar progressBar;
    private String orderId;
    private ApplicationLevel applicationLevel;

    /**
     * Payable amount as text with two decimals, e.g. 1234.5 becomes "1234.50"; with the "#.00"
     * pattern 0.5 becomes ".50".
     */
    private String amountText;

    private String promoCodeId = "", promoCode = "", email = "", phone = "", name = "", currencySymbol = "", itemIds = "";
    /**
     * Falls back to 1 when the launching Intent has no ITEM_COUNT.
     */
    private int itemCount;


    /**
     * Must run on the main thread; CheckoutUrlTask calls it from onPostExecute once checkoutUrl is
     * set.
     */
    private void loadCheckoutPage() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished page, including redirects, so the spinner hides after
                // the first load.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matched by substring with this order's id, e.g. for orderId "A1" any URL
                // containing "shurjopay/A1/checkout/final" counts; returning true stops the
                // WebView loading it, and the URL is fetched by VerifyPaymentTask instead.
                if (url.contains("shurjopay/"+orderId+"/checkout/final")) {
                    // Hidden so the page can't be used while the result is being checked.
                    webView.setVisibility(View.GONE);
                    VerifyPaymentTask verifyPaymentTask = new VerifyPaymentTask();
                    // The thread pool runs this alongside other AsyncTasks instead of waiting in
                    // the default serial queue.
                    verifyPaymentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    return true;
                }
                else if (url.contains("shurjopay/"+orderId+"/checkout/cancel")) {
                    webView.setVisibility(View.GONE);
                    Toast.makeText(ShurjoPayActivity.this, applicationLevel.getLocalizedString(StringRes.transaction_cancelled, "transaction_cancelled"), Toast.LENGTH_LONG).show();
                    // The screen closes without opening PostPaymentActivity.
                    finish();
                    return true;

                }

                // Every other URL keeps the WebView's default handling.
                return super.shouldOverrideUrlLoading(view,url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of a page whose certificate failed, so that page is
                // not shown.
                handler.cancel();
            }
        });

        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // load online by default
        webView.getSettings().setDomStorageEnabled(true);
        // History and cache are cleared before the load so nothing from an earlier checkout is
        // reused.
        webView.clearHistory();
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);

        webView.loadUrl(checkoutUrl);

    }

    /**
     * Clears the stored utm_params, passes the order, buyer and amount details to
     * PostPaymentActivity, then closes this screen so Back does not return to the payment page.
     */
    private void openSuccessScreen() {
        SessionUtility.getInstance(this).setString("utm_params", "");
        String successMessage = applicationLevel.getFormattedString(StringRes.payment_success_msg, "payment_success_msg", currencySymbol, amountText);
        Intent intent = new Intent(this, PostPaymentActivity.class);
        intent.putExtra("ORDER_ID", orderId);
        intent.putExtra("RESPONSE", "success");
        intent.putExtra("MESSAGE", successMessage);
        intent.putExtra("PROMO_CODE", promoCode);
        intent.putExtra("PROMO_CODE_ID", promoCodeId);
        // Discount and total come straight from this activity's own Intent, not from fields.
        intent.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT",0.0));
        intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT",0.0));
        // Display text, e.g. "$" + "1234.50" gives "$1234.50".
        intent.putExtra("SUB_TOTAL", currencySymbol + amountText);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_pay_stack);

        webView = findViewById(IdRes.webview);
        progressBar = findViewById(IdRes.progress_bar);
        applicationLevel = ApplicationLevel.getInstance();

        Intent intent = getIntent();

        email = intent.getStringExtra("EMAIL_ID");
        phone = intent.getStringExtra("PHONE_NUMBER");
        name = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        double totalPayableAmount = intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT",0.0);
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        amountText = decimalFormat.format(totalPayableAmount);
        // Each getStringExtra above gives null when its extra is absent, replacing the empty
        // defaults.
        itemCount = intent.getIntExtra("ITEM_COUNT", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");
        currencySymbol = SessionUtility.getInstance(this).getCurrencySymbol();
        // Falls back to the app's resource symbol when the session stores none.
        if(currencySymbol.isEmpty()){
            currencySymbol = getResources().getString(StringRes.currency_symbol);
        }

        new CheckoutUrlTask().execute();
    }

    /**
     * Reports its outcome to onPostExecute as "true", "400" or "false".
     */
    private class CheckoutUrlTask extends AsyncTask<Void, Void, String> {
        /**
         * Set on the background thread and read in onPostExecute.
         */
        String errorMessage = "";

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String,String> data = new HashMap<>();
            // Fallback response, with its status code taken from AppUtility.pendingCount, that is
            // checked below when the request throws.
            ApiResponse response = new ApiResponse("",AppUtility.pendingCount);
            try {
                response = ApiClient.doGet("/shurjopay/" + orderId + "/request/get", data);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if(response.getStatusCode()==200) {
                try {
                    JSONObject resultJson = new JSONObject(response.getBody());
                    // A 200 body without checkout_url, or one that isn't JSON, falls through to
                    // "false".
                    if(resultJson.has("checkout_url")) {
                        checkoutUrl = resultJson.getString("checkout_url");
                        return "true";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (response.getStatusCode()==400) {
                // On 400 the raw body becomes the message shown to the user.
                errorMessage = response.getBody();
                return "400";
            }

            return "false";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(s.equals("true")) {
                loadCheckoutPage();
            } else if (s.equals("400")) {
                // A 400 with a message hides the spinner and keeps the screen open; one with an
                // empty body is handled like any other failure.
                if(!errorMessage.isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(ShurjoPayActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ShurjoPayActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                    finish();
                }

            } else {
                Toast.makeText(ShurjoPayActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private class VerifyPaymentTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... strings) {
            ApiResponse response = new ApiResponse("",AppUtility.pendingCount);
            HashMap<String,String> data = new HashMap<>();

            try {
                // The intercepted URL from shouldOverrideUrlLoading is requested as-is.
                response = ApiClient.doGet(strings[0], data);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if(response.getStatusCode()==200) {
                try {
                    JSONObject resultJson = new JSONObject(response.getBody());
                    // A missing "response" key throws JSONException, which is caught and leads to
                    // "false".
                    if(resultJson.getString("response").equals("true")) {
                        return "true";
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return "false";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The spinner is hidden before either outcome, both of which leave this screen.
            progressBar.setVisibility(View.GONE);
            if(s.equals("true")) {
                openSuccessScreen();
            } else {
                Toast.makeText(ShurjoPayActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
