/*
 * Runs a Paytm SDK payment for an existing order. onCreate finds the merchant id (from the
 * organisation config on course platforms, possibly per country, otherwise from a string
 * resource), reads the order and buyer details from the Intent and formats the amount with US
 * symbols. It then runs FetchTxnTokenTask on the thread pool to get a transaction token from the
 * backend. With the token, startPaytmTransaction builds a PaytmOrder and hands control to the
 * SDK's TransactionManager, whose callback sends a success code to openPostPayment and sends
 * failures, cancels and back presses to onCancel. A failed config lookup or token fetch shows a
 * generic error and finishes.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.DebugLogger;
import com.galridex.reader.utility.SessionUtility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.LayoutRes;
import resources.StringRes;

public class PaytmActivity extends BasePaymentActivity {

    private ApplicationLevel appLevel;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == callbackRequestCode) {
            if (resultCode == RESULT_OK) {

            } else {

            }
        }

    }

    private String email = "", phone = "", name = "", promoCodeId = "", promoCode = "", orderId, currency = "", merchantId, amount, itemIds = "";
    private String txnToken;
    /**
     * The same code is passed to startTransaction and checked in onActivityResult.
     */
    Integer callbackRequestCode = 2;
    private SessionUtility sessionUtility;
    private int itemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_razor_pay);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        appLevel = ApplicationLevel.getInstance();
        sessionUtility = SessionUtility.getInstance(this);
        if (sessionUtility.isCoursePlatform()) {
            try {
                String userCountryCode = sessionUtility.getCountryCode();
                // The per-country block is used only when the default-country flag is set, the
                // user's country code is non-null and checkoutV2 is off. For a country code X, the
                // id is read from countryPG.X.paytmMerchantId; otherwise it comes from the
                // top-level config.
                JSONObject orgConfig = sessionUtility.isDefaultCountryCode() && userCountryCode != null && !sessionUtility.getOrgBoolean("checkoutV2", false) ? sessionUtility.getOrganisationConfig().getJSONObject("countryPG").getJSONObject(userCountryCode) : sessionUtility.getOrganisationConfig();
                merchantId = orgConfig.getString("paytmMerchantId");
            } catch (JSONException e) {
                // A missing key or country entry lands here. The return stops onCreate, so the
                // token task never starts without a merchant id.
                e.printStackTrace();
                Toast.makeText(this, appLevel.getLabel(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        } else {
            merchantId = getResources().getString(StringRes.mid);
        }
        Intent intent = getIntent();
        email = intent.getStringExtra("EMAIL_ID");
        phone = intent.getStringExtra("PHONE_NUMBER");
        name = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        itemCount = intent.getIntExtra("ITEM_COUNT", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");
        currency = sessionUtility.getOrganisationCurrencyCode();
        if (currency.isEmpty()) {
            currency = getResources().getString(StringRes.currency_symbol);
        }
        // Locale.US fixes the separator to a dot whatever the device locale, so 1499.5 always
        // becomes "1499.50". This string is the amount given to PaytmOrder.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double payableAmount = intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0);
        amount = df.format(payableAmount);
        // Runs on the thread pool rather than the default serial executor, so it does not wait
        // behind other AsyncTasks.
        new FetchTxnTokenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private class FetchTxnTokenTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // A non-200 status and any exception, including network and JSON errors, both produce
            // "false".
            String result = "";
            Map<String, String> params = new HashMap<>();
            try {
                params.put("mobile", "mobile");
                ApiResponse responseBody = ApiClient.doPost("paytm/" + orderId + "/checkout/init", params);
                if (responseBody.getStatusCode() == 200) {
                    JSONObject json = new JSONObject(responseBody.getBody());
                    JSONObject bodyObj = json.getJSONObject("body");
                    // Stored for startPaytmTransaction, which onPostExecute calls on the main
                    // thread after this returns.
                    txnToken = bodyObj.getString("txnToken");
                    result = "true";
                } else {
                    result = "false";
                }
            } catch (Exception e) {
                result = "false";
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("true")) {
                startPaytmTransaction();
            } else {
                Toast.makeText(PaytmActivity.this, appLevel.getLabel(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Builds the same post-payment handoff as the other gateways, tagged "paytm", with SUB_TOTAL
     * as the currency joined to the formatted amount. It clears utm_params first.
     */
    private void openPostPayment() {
        sessionUtility.setPref("utm_params", "");
        String successMsg = appLevel.getFormattedLabel(StringRes.payment_success_msg, "payment_success_msg", currency, amount);
        Intent intent = new Intent(this, PostPaymentActivity.class);
        intent.putExtra("ORDER_ID", orderId);
        intent.putExtra("RESPONSE", "success");
        intent.putExtra("MESSAGE", successMsg);
        intent.putExtra("PROMO_CODE", promoCode);
        intent.putExtra("PROMO_CODE_ID", promoCodeId);
        intent.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0));
        intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
        intent.putExtra("SUB_TOTAL", currency + amount);
        intent.putExtra("EMAIL_ID", email);
        intent.putExtra("NAME", name);
        intent.putExtra("PHONE_NUMBER", phone);
        intent.putExtra("PAYMENT_GATEWAY", "paytm");
        intent.putExtra("ITEM_COUNT", itemCount);
        intent.putExtra("ITEM_IDS", itemIds);
        intent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
        startActivity(intent);
        finish();
    }

    /**
     * The single exit for every failure, cancel and back-press path in the SDK callback.
     */
    private void onCancel() {
        finish();
    }

    public void startPaytmTransaction() {
        // Built from the session's domain and the order id, it points the SDK at the server's
        // status endpoint for this order.
        String callbackUrl = "https://" + SessionUtility.getInstance(this).getDomainName() + "/readerapi/webhook/paytm/transaction/" + orderId + "/status/get";
        PaytmOrder paytmOrder = new PaytmOrder(orderId, merchantId, txnToken, amount, callbackUrl);

        TransactionManager transactionManager = new TransactionManager(paytmOrder, new PaytmPaymentTransactionCallback() {

            @Override
            public void onTransactionResponse(Bundle inResponse) {
                DebugLogger.logError("onTransactionResponse", "Payment Transaction : " + inResponse);
                // A null bundle is logged above and then ignored, so the screen stays where it is.
                if (inResponse == null) return;
                String RESPCODE;
                String RESPMSG;
                String STATUS;
                try {
                    // The SDK result comes in one of two shapes: a JSON string under "response",
                    // or flat RESPCODE, RESPMSG and STATUS keys in the bundle itself.
                    if (inResponse.containsKey("response")) {
                        JSONObject object = new JSONObject(inResponse.getString("response"));
                        RESPCODE = object.getString("RESPCODE");
                        RESPMSG = object.getString("RESPMSG");
                        STATUS = object.getString("STATUS");
                    } else {
                        RESPCODE = inResponse.getString("RESPCODE");
                        RESPMSG = inResponse.getString("RESPMSG");
                        STATUS = inResponse.getString("STATUS");
                    }

                    // Only RESPCODE "01" counts as paid. A "TXN_FAILURE" status shows the
                    // gateway's RESPMSG before finishing, and any other combination finishes
                    // without a message.
                    if (RESPCODE.equalsIgnoreCase("01")) {
                        openPostPayment();
                    } else if (STATUS != null && STATUS.equalsIgnoreCase("TXN_FAILURE")) {
                        Toast.makeText(PaytmActivity.this, RESPMSG, Toast.LENGTH_LONG).show();
                        onCancel();
                    } else {
                        onCancel();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparseable response is treated like a cancellation.
                    onCancel();
                }
            }

            @Override
            public void networkNotAvailable() {

            }

            @Override
            public void onErrorProceed(String s) {

            }

            @Override
            public void clientAuthenticationFailed(String s) {

            }

            @Override
            public void someUIErrorOccurred(String s) {
                DebugLogger.logError("someUIErrorOccurred", "Payment Transaction : " + s);
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {

            }

            // A back press finishes without a toast, while onTransactionCancel below shows one
            // first.
            @Override
            public void onBackPressedCancelTransaction() {
                onCancel();
            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {
                Toast.makeText(getBaseContext(), "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
                onCancel();
            }

        });
        // Turns off handing off to the Paytm app, so the SDK uses the payment page set on the next
        // line.
        transactionManager.setAppInvokeEnabled(false);
        transactionManager.setShowPaymentUrl("https://securegw.paytm.in/theia/api/v1/showPaymentPage");
        // Starts the SDK flow with callbackRequestCode, the code onActivityResult checks.
        transactionManager.startTransaction(this, callbackRequestCode);
    }
}
