/*
 * Takes an order passed in through intent extras, asks the app server for a payment hash, and then
 * submits the order to an external payment gateway inside a full-screen WebView. onCreate picks
 * the gateway API key, formats the amount and fills paymentParams. HashFetchTask then posts those
 * params to the server off the main thread and stores the returned body in paymentHash. Only after
 * that succeeds does loadPaymentForm render a self-submitting HTML form carrying the params and
 * the hash. The gateway page reports back through PaymentJsBridge: success forwards the order
 * details to PostPaymentActivity, while failure and cancel just close the screen.
 */
package com.galridex.reader.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.ServerUrlType;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import resources.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackAndPayActivity extends BasePaymentActivity {
    private ApplicationLevel appLevel;
    private ProgressDialog progressDialog;
    private Context context;
    private String orderId;
    private String email;
    private String customerName;
    private String phone;
    private String currency;
    private String totalAmount;
    private String apiKey = "";
    private String promoCodeId = "";
    private String promoCode = "";
    private String itemIds = "";
    private int itemCount;
    /**
     * Body of a 200 response from the hash endpoint. It is written on the background thread and
     * read by loadPaymentForm only after onPostExecute has run.
     */
    private String paymentHash;
    /**
     * Raw Map filled in onCreate under gateway field names. The same map is sent to the server to
     * obtain the hash and later copied into the posted form, so both steps see the same values.
     */
    private Map paymentParams;
    private SessionUtility sessionUtility;
    private WebView webView;

    private void loadPaymentForm() {
        // URL loads get the default handling and other load errors are ignored.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

        });

        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        // Caching is disabled and history and cache are cleared before the form loads; JavaScript
        // and DOM storage are enabled for the gateway page.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearHistory();
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        // Exposes PaymentJsBridge to page scripts under the given name; only its methods annotated
        // with JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new PaymentJsBridge(context), "TraknPay");

        // Copies each gateway field from paymentParams, turning null or whitespace-only values
        // into empty strings so the form never carries the text null. The hash is appended last
        // from paymentHash.
        Map<String, String> data = new HashMap<>();
        data.put("api_key", isBlank((String)paymentParams.get("api_key")) ? "" : (String)paymentParams.get("api_key"));
        data.put("mode", isBlank((String) paymentParams.get("mode")) ? "" : (String) paymentParams.get("mode"));
        data.put("currency", isBlank((String) paymentParams.get("currency")) ? "" : (String) paymentParams.get("currency"));
        data.put("amount", isBlank((String) paymentParams.get("amount")) ? "" : (String) paymentParams.get("amount"));
        data.put("name", isBlank((String) paymentParams.get("name")) ? "" : (String) paymentParams.get("name"));
        data.put("email", isBlank((String) paymentParams.get("email")) ? "" : (String) paymentParams.get("email"));
        data.put("phone", isBlank((String) paymentParams.get("phone")) ? "" : (String) paymentParams.get("phone"));
        data.put("city", isBlank((String) paymentParams.get("city")) ? "" : (String) paymentParams.get("city"));
        data.put("country", isBlank((String) paymentParams.get("country")) ? "" : (String) paymentParams.get("country"));
        data.put("zip_code", isBlank((String) paymentParams.get("zip_code")) ? "" : (String) paymentParams.get("zip_code"));
        data.put("description", isBlank((String) paymentParams.get("description")) ? "" : (String) paymentParams.get("description"));
        data.put("order_id", isBlank((String) paymentParams.get("order_id")) ? "" : (String) paymentParams.get("order_id"));
        data.put("udf1", isBlank((String) paymentParams.get("udf1")) ? "" : (String) paymentParams.get("udf1"));
        data.put("return_url", isBlank((String) paymentParams.get("return_url")) ? "" : (String) paymentParams.get("return_url"));
        data.put("hash", paymentHash);

        loadPostForm(webView, data.entrySet());
    }

    /**
     * True for null, empty or whitespace-only text; for example "  " is blank while " a " is not.
     */
    public boolean isBlank(String str) {
        return str == null || str.trim().equals("");
    }

    /**
     * Builds a page whose body submits form1 as soon as it loads, so the WebView POSTs one hidden
     * input per entry to the gateway. Each value is HTML-escaped with htmlEncode so quotes or
     * angle brackets in a name or description stay inside the attribute. Keys are inserted as they
     * are.
     */
    public void loadPostForm(WebView view, Collection<Map.Entry<String, String>> data) {
        StringBuilder builder = new StringBuilder();
        builder.append("<html>")
                .append("<head>").append("<meta http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">").append("</head>")
                .append("<body onload='form1.submit()'>")
                .append(String.format("<form id='form1' action='%s' method='%s'>", "https://biz.traknpay.in/v2/paymentrequest", "post"));

        for (Map.Entry<String, String> item : data) {
            builder.append(String.format("<input name='%s' type='hidden' value='%s' />", item.getKey(), TextUtils.htmlEncode(String.valueOf(item.getValue()))));
        }

        builder.append("</form>")
                .append("Redirecting to payment gateway...")
                .append("</body></html>");

        String html = builder.toString();
        view.loadData(html, "text/html", "utf-8");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is created in code and used as the whole content view, so there is no layout
        // resource for this screen.
        webView = new WebView(this);
        setContentView(webView);

        appLevel = ApplicationLevel.getInstance();
        sessionUtility = SessionUtility.getInstance(this);
        // For course platforms, the API key comes from the organisation config. The countryPG
        // entry for the session country is used only when the country code is the default one, is
        // non-null and checkoutV2 is off; otherwise the top-level config is read. A missing key at
        // either level throws JSONException, which shows an error toast and closes the screen
        // before any payment setup. Other platforms use the bundled merchant_key resource.
        if (sessionUtility.isCoursePlatform()) {
            try {
                String countryCode = sessionUtility.getCountryCode();
                JSONObject pg = sessionUtility.isDefaultCountryCode() && countryCode != null && !sessionUtility.getOrgBoolean("checkoutV2", false)
                        ? sessionUtility.getOrganisationConfig().getJSONObject("countryPG").getJSONObject(countryCode)
                        : sessionUtility.getOrganisationConfig();
                apiKey = pg.getString("traknpayApiKey");
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, appLevel.getLabel(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        } else {
            apiKey = getResources().getString(R.string.merchant_key);
        }
        // The organisation currency code is used for display in the success message and SUB_TOTAL;
        // an empty one falls back to the currency_symbol resource.
        currency = sessionUtility.getOrganisationCurrencyCode();
        if (currency.isEmpty()) {
            currency = getResources().getString(R.string.currency_symbol);
        }
        context = this;
        Intent intent = getIntent();

        email = intent.getStringExtra("EMAIL_ID");
        phone = intent.getStringExtra("PHONE_NUMBER");
        customerName = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        // ITEM_COUNT defaults to 1, and the payable amount below defaults to 0, when the extra is
        // absent.
        itemCount = intent.getIntExtra("ITEM_COUNT", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");
        String productInfo = intent.getStringExtra("PRODUCT_INFO");
        double totalPayable = intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0);
        // Locale.US fixes the decimal separator to a dot whatever the device locale, and #.00
        // always gives two decimals. For example, 1234.5 becomes "1234.50", while 0.5 becomes
        // ".50" because the integer digit is optional.
        DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        totalAmount = decimalFormat.format(totalPayable);

        paymentParams = new HashMap<String, String>();

        paymentParams.put("api_key", apiKey);
        paymentParams.put("order_id", orderId);
        paymentParams.put("mode", "LIVE");
        paymentParams.put("amount", totalAmount);
        paymentParams.put("currency", "INR");
        paymentParams.put("description", productInfo);
        paymentParams.put("email", email);
        paymentParams.put("name", customerName);
        paymentParams.put("phone", phone);
        paymentParams.put("city", "Noida"); //Hard Coding
        paymentParams.put("country", "India"); //Hard Coding
        paymentParams.put("zip_code", "245205"); //Hard Coding
        // The return URL is built from the server base URL plus the checkout final path.
        paymentParams.put("return_url", ServerUrls.INSTANCE.getServerUrl(ServerUrlType.BASE_URL.name()) + "/mobile/traknpay/checkout/final");
        paymentParams.put("udf1", "WAP");

        // The form can only be built once the hash exists, so loading it is left to the task's
        // onPostExecute.
        new HashFetchTask().execute();
    }

    /**
     * Its methods are called by the gateway page's scripts on a WebView background thread, not the
     * main thread.
     */
    public class PaymentJsBridge {
        Context context;

        PaymentJsBridge(Context context) {
            this.context = context;
        }

        /**
         * Clears the utm_params preference, then forwards everything PostPaymentActivity needs.
         * The order and promo data come from this activity's fields, while the discount, payable
         * amount and ITEMS list are re-read from the launching intent. SUB_TOTAL joins the
         * currency and the formatted amount, e.g. INR and 1234.5 give "INR1234.50".
         */
        @JavascriptInterface
        public void success() {
            sessionUtility.setPreference("utm_params", "");
            String paymentSuccessMsg = appLevel.getFormattedLabel(R.string.payment_success_msg, "payment_success_msg", currency, totalAmount);
            Intent intent = new Intent(TrackAndPayActivity.this, PostPaymentActivity.class);
            intent.putExtra("ORDER_ID", orderId);
            intent.putExtra("RESPONSE", "success");
            intent.putExtra("MESSAGE", paymentSuccessMsg);
            intent.putExtra("PROMO_CODE", promoCode);
            intent.putExtra("PROMO_CODE_ID", promoCodeId);
            intent.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0));
            intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
            intent.putExtra("SUB_TOTAL", currency + totalAmount);
            intent.putExtra("EMAIL_ID", email);
            intent.putExtra("NAME", customerName);
            intent.putExtra("PHONE_NUMBER", phone);
            intent.putExtra("PAYMENT_GATEWAY", "traknpay");
            intent.putExtra("ITEM_COUNT", itemCount);
            intent.putExtra("ITEM_IDS", itemIds);
            intent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
            startActivity(intent);
            finish();
        }

        /**
         * Failure and cancel both just close the screen, returning to whatever launched it.
         */
        @JavascriptInterface
        public void failure() {
            finish();
        }

        @JavascriptInterface
        public void cancel() {
            finish();
        }

    }

    /**
     * Shows a spinner, posts paymentParams to the hash endpoint, and returns the string true or
     * false for onPostExecute to act on.
     */
    private class HashFetchTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // The dialog is created lazily and reused if already present; back and outside touches
            // cannot dismiss it while the hash request runs.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(TrackAndPayActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLabel(R.string.initiating_payment, "initiating_payment"));

            }

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Default response kept when doPost throws; its status then decides the result below,
            // as for any other reply.
            ApiResponse apiResponse = new ApiResponse("",AppUtils.pendingCount);

            try {
                apiResponse = ApiClient.doPost("/traknpay/hash", paymentParams);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            int responseCode = apiResponse.getStatusCode();
            // Any status other than 200 is a failure; on 200 the whole response body becomes the
            // hash.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                paymentHash = apiResponse.getBody();
                return "true";
            } else {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog field is cleared after dismissal so a later run of the task builds a new
            // one.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // On failure the user sees a generic error toast and the screen closes without loading
            // the gateway.
            if (result.equals("true")) {
                loadPaymentForm();
            } else {
                Toast.makeText(context, appLevel.getLabel(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
