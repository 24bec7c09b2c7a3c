/*
 * Runs PayPal's checkout button inside a WebView for an order that already has an id, then
 * confirms the payment with the app server. onCreate must fill the order, buyer and session fields
 * before loadPaymentPage, because the inline HTML is built from orderId and the ApplicationLevel
 * session values. In the page, the payment callback asks the server to create a payment, and
 * onAuthorize asks it to execute the payment. When that request resolves, the script calls the
 * "PayPal" JavaScript bridge, which runs verifyOrder. verifyOrder posts the order id to
 * "paypal/checkout/final" in the background and, on status 200, forwards everything to
 * PostPaymentActivity; otherwise it shows a toast.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.Endpoints;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class PayPalActivity extends BasePaymentActivity {

    private WebView webView;
    /**
     * Set in onCreate from intent extras and passed unchanged to PostPaymentActivity. currency and
     * formattedAmount are also used to build the success message.
     */
    private String orderId, emailId = "", name = "", phoneNumber = "", promoCodeId = "", promoCode = "", currency = "", formattedAmount, itemIds = "";
    private int itemCount ;
    private SessionUtility sessionUtility;
    private ApplicationLevel applicationLevel;

    private void verifyOrder() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {

                String result = "false";
                // This placeholder stays in place if doPost throws IOException, so the status
                // check below always has an object to read.
                ApiResponse response = new ApiResponse( "",AppUtils.pendingCount );
                Map<String, String> reqParams = new HashMap<>();
                reqParams.put("orderId", orderId);
                try {
                    response = ApiClient.doPost("paypal/checkout/final", reqParams);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Only an exact 200 counts as confirmed. Any other code, or a failed request
                // leaving the placeholder, keeps "false".
                if (response.getStatusCode() == 200) {
                    result = "true";
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (result.equals("true")) {
                    // Stored UTM parameters are cleared only after the server confirms the
                    // payment.
                    sessionUtility.setStringPref("utm_params","");

                    String msg = applicationLevel.getFormattedLabel(
                            StringRes.payment_success_msg, "payment_success_msg", currency, formattedAmount);

                    Intent postPaymentIntent = new Intent(PayPalActivity.this, PostPaymentActivity.class);
                    postPaymentIntent.putExtra("ORDER_ID", orderId);
                    postPaymentIntent.putExtra("RESPONSE", "success");
                    postPaymentIntent.putExtra("MESSAGE", msg);
                    postPaymentIntent.putExtra("PROMO_CODE", promoCode);
                    postPaymentIntent.putExtra("PROMO_CODE_ID", promoCodeId);
                    // Discount and total are re-read from the launching intent and default to 0.0
                    // when absent.
                    postPaymentIntent.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT",0.00d));
                    postPaymentIntent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT",0.00d));
                    // Example: currency "$" and formattedAmount "49.90" give "$49.90".
                    postPaymentIntent.putExtra("SUB_TOTAL", currency + formattedAmount);
                    postPaymentIntent.putExtra("EMAIL_ID", emailId);
                    postPaymentIntent.putExtra("NAME", name);
                    postPaymentIntent.putExtra("PHONE_NUMBER", phoneNumber);
                    postPaymentIntent.putExtra("PAYMENT_GATEWAY", "paypal");
                    postPaymentIntent.putExtra("ITEM_COUNT",itemCount);
                    postPaymentIntent.putExtra("ITEM_IDS",itemIds);
                    postPaymentIntent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
                    startActivity(postPaymentIntent);
                    // Finishing removes the checkout page from the back stack, so Back cannot
                    // return to a completed payment.
                    finish();
                } else {
                    Toast.makeText(PayPalActivity.this,
                            applicationLevel.getLabel(StringRes.somethingwentwrong, "somethingwentwrong"),
                            Toast.LENGTH_LONG)
                            .show();
                }
            }
        }.execute();
    }

    /**
     * Registered under the name "PayPal" on both the main and the popup WebViews, so the page's
     * PayPal.success() call reaches verifyOrder from either window.
     */
    public class PaymentJsBridge {
        @JavascriptInterface
        public void success() {

            verifyOrder();
        }
    }

    public void loadPaymentPage() {

        // The user id, auth token and org id are concatenated into single-quoted JavaScript
        // literals. The init endpoint's response id is returned as the payment id, and onAuthorize
        // posts the payer's paymentID and payerID to the execute endpoint.
        String html = "<script src=\"https://www.paypalobjects.com/api/checkout.js\"></script>\n" +
                "<div id=\"paypal-button\" style=\"margin-top: 50px;\"></div>\n" +
                "<script>\n" +
                "  paypal.Button.render({\n" +
                "    env: 'production',\n" +
                "    style: {\n" +
                "        color: 'gold',   // 'gold, 'blue', 'silver', 'black'\n" +
                "        size:  'large', // 'medium', 'small', 'large', 'responsive'\n" +
                "        shape: 'rect'    // 'rect', 'pill'\n" +
                "      },\n" +
                "    payment: function(data, actions) {\n" +
                "      return actions.request.post('" +
                "" + ServerUrls.INSTANCE.getServerUrl(Endpoints.BASE_URL.name()) + "paypal/" + orderId + "/payment/init" + "', " +
                "" + "{userId: '" + applicationLevel.getUserId() + "', authToken: '" + applicationLevel.getAuthToken()
                + "', orgId: '" + applicationLevel.getOrgId() + "', " +
                "mobile: 'mobile'})" +
                "" + "        .then(function(res) {\n" +
                "          return res.id;\n" +
                "        });\n" +
                "    },\n" +
                "    onAuthorize: function(data, actions) {\n" +
                "      return actions.request.post('" + ServerUrls.INSTANCE.getServerUrl(Endpoints.BASE_URL.name()) + "paypal/payment/execute" + "', " +
                "" + "{userId: '" + applicationLevel.getUserId() + "', authToken: '" + applicationLevel.getAuthToken()
                + "', orgId: '" + applicationLevel.getOrgId() + "', mobile: 'mobile'" + "," +
                "        paymentId: data.paymentID,\n" +
                "        payerId:   data.payerID\n" +
                "      })\n" +
                "        .then(function(res) {\n" +
                "          PayPal.success();" +
                "        });\n" +
                "    }\n" +
                "  }, '#paypal-button');\n" +
                "</script>";
        // Load errors are ignored, any SSL error cancels that load, and every navigation is loaded
        // inside the same WebView instead of an external browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });

        // Multiple windows are enabled, so a window opened by the checkout script arrives here.
        // The new WebView gets JavaScript and the bridge, is added as a child of the page view,
        // and is handed back through the transport; sending resultMsg then loads the requested
        // window into it.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView newWebView = new WebView(PayPalActivity.this);
                newWebView.getSettings().setJavaScriptEnabled(true);
                newWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                newWebView.getSettings().setSupportMultipleWindows(true);
                newWebView.addJavascriptInterface(new PaymentJsBridge(), "PayPal");
                view.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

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
        webView.setVisibility(View.VISIBLE);
        // Cache and history are cleared with no-cache mode, so each load fetches the checkout
        // script and server responses afresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearHistory();
        webView.clearCache(true);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.addJavascriptInterface(new PaymentJsBridge(), "PayPal");
        // The server base URL becomes the inline page's origin instead of a blank one.
        webView.loadDataWithBaseURL(ServerUrls.INSTANCE.getServerUrl(Endpoints.BASE_URL.name()),
                html, "text/html", "UTF-8", null);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_pay_pal);
        applicationLevel = ApplicationLevel.getInstance();
        webView = (WebView) findViewById(IdRes.webview);

        Intent intent = getIntent();
        emailId = intent.getStringExtra("EMAIL_ID");
        phoneNumber = intent.getStringExtra("PHONE_NUMBER");
        name = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        // The item count defaults to 1 when the extra is absent.
        itemCount = intent.getIntExtra("ITEM_COUNT",1);
        itemIds = intent.getStringExtra("ITEM_IDS");
        sessionUtility = SessionUtility.getInstance(this);
        currency = sessionUtility.getOrganisationCurrencyCode();
        // An empty organisation currency code falls back to the app's currency symbol resource.
        if (currency.isEmpty()) {
            currency = getResources().getString(StringRes.currency_symbol);
        }
        orderId = intent.getStringExtra("ORDER_ID");
        double totalPayable = intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT",0.00d);
        // The "#.00" pattern always keeps two decimals and drops a leading zero, e.g. 49.9 becomes
        // "49.90" and 0.5 becomes ".50".
        DecimalFormat formatter = new DecimalFormat("#.00");
        formattedAmount = formatter.format(totalPayable);


        // Called last, because the generated HTML reads orderId and applicationLevel, which are
        // assigned above.
        loadPaymentPage();

    }


}
