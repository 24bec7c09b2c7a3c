/*
 * Runs a one-item checkout from a parcelled cart entry. onCreate reads the item, logs checkout
 * analytics, loads the signed-in user's details and starts PreTransactionTask on a thread pool.
 * The task builds a transaction JSON from fields set in onCreate and posts it. On a 200 response
 * the UI thread picks a gateway activity from the session's gateway name and hands it the order
 * data; any other result shows a toast and closes the screen. The task writes productInfo in the
 * background and reads it after it finishes, so onCreate must set every shared field before the
 * task starts.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.ShoppingCartOrderEntity;
import com.galridex.reader.utility.AnalyticsTracker;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.EventLogger;
import com.galridex.reader.utility.SessionUtility;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.LayoutRes;
import resources.StringRes;

public class SingleClickCheckoutActivityOLD extends AppCompatActivity {

    /**
     * Stays null unless the session has a country code; while null it is left out of the
     * transaction and out of the CCAvenue extra.
     */
    private String countryCode;
    /**
     * Generated once per screen, so the pre-transaction ORDERID and the gateway's ORDER_ID extra
     * name the same order.
     */
    private String orderId;
    /**
     * Parsed from the item's subtotal and reused as the analytics price and value, TXNAMOUNT and
     * TOTAL_PAYABLE_AMOUNT.
     */
    private Double totalAmount = 0D;
    private String currencySymbol = "";
    /**
     * The three user fields stay empty strings for guests, and also when the stored user info
     * fails to parse.
     */
    private String userEmail = "";
    private String userName = "";
    private String userPhone = "";
    private SessionUtility mSessionUtility;
    private String paymentGateway;
    private String itemJson;
    private String itemId;
    private String itemType;
    /**
     * Sent as placeOfSupply only when non-empty.
     */
    private String gstState = "";
    private String currencyCode;
    private ApplicationLevel applicationLevel;
    /**
     * Built once for analytics and passed on unchanged as the gateway's ITEMS extra.
     */
    private Bundle itemsBundle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationLevel = ApplicationLevel.getInstance();
        // Set before setContentView so the window is marked secure before any content is drawn,
        // which blocks screenshots and screen recording.
        if (applicationLevel.isSecureScreenEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(LayoutRes.activity_order_details);
        mSessionUtility = SessionUtility.getInstance(this);
        orderId = AppUtils.generateOrderId();
        paymentGateway = mSessionUtility.getPaymentGateway();
        // The caller must supply an ITEM extra; if it is missing, itemEntity is null and the next
        // line throws.
        ShoppingCartOrderEntity itemEntity = (ShoppingCartOrderEntity) getIntent().getParcelableExtra("ITEM");
        itemJson = itemEntity.getItemJsonObject();
        itemId = itemEntity.getItemId();
        itemType = itemEntity.getItemType();
        currencySymbol = mSessionUtility.getCurrencySymbol();

        // Falls back to the bundled resource symbol when the session stores none.
        if(currencySymbol.isEmpty()) {
            currencySymbol = getResources().getString(StringRes.currency_symbol);
        }

        currencyCode = mSessionUtility.getCurrencyCode();
        // Throws NumberFormatException for a non-numeric subtotal; "499" becomes 499.0.
        totalAmount = Double.parseDouble(itemEntity.getSubTotal());
        itemsBundle = new Bundle();
        itemsBundle.putString(FirebaseAnalytics.Param.CURRENCY, currencyCode);
        itemsBundle.putInt(FirebaseAnalytics.Param.QUANTITY, 1);
        itemsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemEntity.getItemId());
        itemsBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemEntity.getItemName());
        itemsBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemEntity.getCategory());
        itemsBundle.putDouble(FirebaseAnalytics.Param.PRICE, totalAmount);

        JSONArray items = new JSONArray();
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("courseId", itemEntity.getItemId());
            object.put("courseName", itemEntity.getItemName());
            object.put("value", itemEntity.getSubTotal());
            object.put("discount", AppUtils.getDiscount(itemEntity.getMrp(), itemEntity.getSubTotal()));
            // Any item type containing "package" (for example "bundle_package") is tagged package
            // and everything else is tagged course; createPreTransaction uses the same substring
            // test.
            if (itemEntity.getItemType().contains("package")) {
                object.put("type", "package");
            } else {
                object.put("type", "course");
            }
            items.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle[] itemParcleableArray = {itemsBundle};
        AnalyticsTracker.Companion.logCheckoutEvent(itemParcleableArray, currencyCode, String.valueOf(totalAmount), null, null, AnalyticsTracker.AnalyticsEvent.Companion.getCheckoutSource());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CURRENCY, currencyCode);
        params.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Bundle[]{itemsBundle});
        params.putDouble(FirebaseAnalytics.Param.VALUE, totalAmount);
        // The same params bundle is logged under both events.
        EventLogger.logEvent(this, params, FirebaseAnalytics.Event.BEGIN_CHECKOUT);
        EventLogger.logEvent(this, params, FirebaseAnalytics.Event.ADD_PAYMENT_INFO);
        if (applicationLevel.isSegmentEnabled()) {
            // object cannot be null here because it is created before any put that could throw.
            Analytics.with(this).track("begin_checkout", new Properties().putValue("items", object.toString()).putValue("utmSource", ""));
            Analytics.with(this).track("purchase_initiated", new Properties().putValue("items", items).putValue("paymentMethod", "Payment Gateway"));
        }


        // If the stored user info is not valid JSON, the exception skips the name, phone and email
        // lookups, so all three stay empty.
        if (mSessionUtility.isLoggedIn()) {
            try {
                JSONObject userInfoObject = new JSONObject(mSessionUtility.getUserInfo());
                if (userInfoObject.has("gstState")) {
                    gstState = userInfoObject.getString("gstState");
                }
                userName = mSessionUtility.getUserProfileValue("fname");
                userPhone = mSessionUtility.getUserProfileValue("phone");
                userEmail = mSessionUtility.getUserEmail();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (mSessionUtility.hasCountryCode()) {
            countryCode = mSessionUtility.getCountryCode();
        }
        // The thread pool executor lets this task run in parallel with other AsyncTasks instead of
        // waiting in the default serial queue.
        PreTransactionTask task = new PreTransactionTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class PreTransactionTask extends AsyncTask<Void, Void, String> {

        /**
         * Starts as a failed placeholder so that status checks never read a null response.
         */
        private ApiResponse response;
        /**
         * Written on the background thread and read in handleResult; it stays null if building the
         * items fails before the title is made.
         */
        private String productInfo;

        public PreTransactionTask() {
            response = new ApiResponse("", AppUtils.FAILED);
        }

        @Override
        protected String doInBackground(Void... paths) {
            return createPreTransaction(paths);
        }

        /**
         * Returns "true" only when the final POST answers 200. A missing item JSON or a failed
         * package lookup returns "false" early, before anything is posted.
         */
        private String createPreTransaction(Void... paths) {
            JSONObject transactionObject = new JSONObject();
            Map<String, String> params = new HashMap<>();
            JSONArray items = new JSONArray();
            try {
                // No network call is made when there is no item JSON.
                if (itemJson == null || itemJson.isEmpty()) {
                    return "false";
                }
                // For packages, course-based sessions attach the package's courses; other sessions
                // attach its books and then its assessments.
                if (itemType.contains("package")) {
                    if (!mSessionUtility.isCourseBased()) {
                        response = ApiClient.get("/packages/" + itemId + "/books", params);
                        // A 200 response can still carry a session error as plain text, so these
                        // two bodies are rejected before the JSON parse.
                        if (response.getStatusCode() != 200 || response.getBody().equals("Session time out") || response.getBody().equals("Auth token do not match")) {
                            return "false";
                        }

                        JSONObject resObject = new JSONObject(response.getBody());
                        JSONArray booksArray = resObject.getJSONArray("data");

                        JSONObject packageObject = new JSONObject(itemJson);
                        packageObject.put("books", booksArray);

                        response = ApiClient.get("/packages/" + itemId + "/assessments", params);
                        // Only the status code is checked here, unlike the books request above.
                        if (response.getStatusCode() != 200) {
                            return "false";
                        }

                        resObject = new JSONObject(response.getBody());
                        JSONArray assessmentsArray = resObject.getJSONArray("data");
                        packageObject.put("assessments", assessmentsArray);

                        items.put(packageObject);
                    } else {
                        response = ApiClient.get("/packages/" + itemId + "/courses", params);
                        if (response.getStatusCode() != 200 || response.getBody().equals("Session time out") || response.getBody().equals("Auth token do not match")) {
                            return "false";
                        }

                        JSONObject resObject = new JSONObject(response.getBody());
                        JSONArray coursesArray = resObject.getJSONArray("data");

                        JSONObject packageObject = new JSONObject(itemJson);
                        packageObject.put("courses", coursesArray);

                        items.put(packageObject);
                    }
                } else {
                    // A non-package item is sent as its own JSON in a one-element list.
                    items.put(new JSONObject(itemJson));
                }

                // Only the first item's title feeds the gateway product name.
                productInfo = buildProductTitle(items);

                transactionObject.put("userEmail", userEmail);
                transactionObject.put("userPhone", userPhone);
                transactionObject.put("userName", userName);
                transactionObject.put("userId", applicationLevel.getUserId());
                transactionObject.put("ORDERID", orderId);
                transactionObject.accumulate("items", items);
                transactionObject.put("PAYMENTMODE", "NA");
                transactionObject.put("TXNID", "NA");
                transactionObject.put("RESPCODE", "123456");
                transactionObject.put("RESPMSG", "Initiated Payment");
                transactionObject.put("CHANNELID", "WAP");
                transactionObject.put("TXNAMOUNT", totalAmount);
                transactionObject.put("paymentGateway", paymentGateway);
                // Uses the default locale with the 12-hour hh pattern and no AM/PM marker, so
                // 15:04:05 formats as 03:04:05.
                String date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
                transactionObject.put("TXNDATE", date);
                transactionObject.put("orgId", applicationLevel.getOrgId());
                transactionObject.put("isOrderProcessed", false);
                // Country and currency codes are included only when known.
                if (countryCode != null) {
                    transactionObject.put("countryCode", countryCode);
                }
                if (currencyCode != null) {
                    transactionObject.put("currencyCode", currencyCode);
                }

                // Add the affiliate code
                String affId = mSessionUtility.getAffiliateData();
                if (!affId.isEmpty()) {
                    JSONObject affiliateObject = new JSONObject(affId);
                    if (affiliateObject.has("type") && affiliateObject.getString("type").equalsIgnoreCase("lifelong")) {
                        transactionObject.put("affiliateCode", affiliateObject.getString("affCode"));
                    } else {
                        // When the saved data has no days value, the code is valid for one day.
                        int validTillDays = affiliateObject.optInt("days", 1); // Default is 1 day
                        long currentTimeMillis = System.currentTimeMillis();
                        long savedTimeMillis = affiliateObject.getLong("timeStamp");
                        long hoursDiff = (currentTimeMillis - savedTimeMillis) / (1000 * 60 * 60);
                        if (hoursDiff < (validTillDays * 24)) {
                            transactionObject.put("affiliateCode", affiliateObject.getString("affCode"));
                        } else {
                            mSessionUtility.clearAffiliateData();
                        }
                    }
                }

                // Add UTM Parameters
                String utmParams = mSessionUtility.getUtmParams();
                if (!utmParams.isEmpty()) {
                    JSONObject affiliateObject = new JSONObject(utmParams);
                    if (affiliateObject.has("utm_source")) {
                        transactionObject.put("utmSource", affiliateObject.getString("utm_source"));
                    }
                    if (affiliateObject.has("utm_medium")) {
                        transactionObject.put("utmMedium", affiliateObject.getString("utm_medium"));
                    }
                    if (affiliateObject.has("utm_content")) {

                        transactionObject.put("utmContent", "course");
                    }
                    if (affiliateObject.has("utm_campaign")) {
                        transactionObject.put("utmCampaign", affiliateObject.getString("utm_campaign"));
                    }
                }

                if (gstState != null && !gstState.isEmpty()) {
                    transactionObject.put("placeOfSupply", gstState);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reset so a 200 from an earlier package request cannot be mistaken for success if the
            // POST below throws.
            response = new ApiResponse("", AppUtils.FAILED);
            // The whole transaction travels as one JSON string under the "transaction" key.
            params.clear();
            params.put("transaction", transactionObject.toString());
            try {
                response = ApiClient.post("/pretransactions", params);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            // Only an exact 200 counts as success.
            if (response.getStatusCode() == 200) {
                return "true";

            } else {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        /**
         * Runs on the UI thread, so it can start activities, show toasts and finish the screen.
         */
        private void handleResult(String result) {
            super.onPostExecute(result);
            if (result.equals("true")) {
                openPaymentGateway(productInfo);
            } else {
                Toast.makeText(SingleClickCheckoutActivityOLD.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                // Closes the checkout, so the user returns to the previous screen after a failure.
                finish();
            }
        }
    }

    /**
     * Chooses the gateway activity by name. Matching ignores case except for "payumoney", which
     * must match exactly. A null or empty name leaves intent null, so nothing is launched and the
     * screen just finishes. An unknown name shows an alert and returns without finishing, so the
     * dialog stays on this screen.
     */
    private void openPaymentGateway(String productInfo) {
        Intent intent = null;
        if (paymentGateway != null && paymentGateway.length() > 0) {
            if (paymentGateway.equals("payumoney") || paymentGateway.equalsIgnoreCase("payubiz")) {
                intent = new Intent(this, PayuActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("payuza")) {
                intent = new Intent(this, PayuZaActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("razorpay")) {
                intent = new Intent(this, RazorPayActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("cashfree")) {
                intent = new Intent(this, CashfreeActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("inicis")) {
                intent = new Intent(this, InicisPgActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("paytm")) {
                intent = new Intent(this, PaytmActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("instamojo")) {
                intent = new Intent(this, InstamojoPayActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("paypal")) {
                intent = new Intent(this, PayPalActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("traknpay")) {
                intent = new Intent(this, TrackAndPayActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("paystack")) {
                intent = new Intent(this, PayStackActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("stripe")) {
                intent = new Intent(this, StripeActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("xendit")) {
                intent = new Intent(this, XenditActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("shurjopay")) {
                intent = new Intent(this, ShurjoPayActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("esewa")) {
                intent = new Intent(this, EsevaActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("fedapay")) {
                intent = new Intent(this, FedaPayActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("SslCommerz")) {
                intent = new Intent(this, SslCommerzActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("ccavenue") || paymentGateway.equalsIgnoreCase("ccavenueuae")) {
                intent = new Intent(this, CcAvenueActivity.class);
                if (countryCode != null) {
                    intent.putExtra("COUNTRY_CODE", countryCode);

                }
            } else {
                AppUtils.showAlertDialog(this, applicationLevel.getLocalizedString(StringRes.error, "error"), applicationLevel.getLocalizedString(StringRes.payment_gateway_support_alert, "payment_gateway_support_alert"));
                return;
            }
        }
        if (intent != null) {
            // Guests get empty strings so that the receiving activity always finds these extras.
            if (mSessionUtility.isLoggedIn()) {
                intent.putExtra("EMAIL_ID", userEmail);
                intent.putExtra("NAME", userName);
                intent.putExtra("PHONE_NUMBER", userPhone);
            } else {
                intent.putExtra("EMAIL_ID", "");
                intent.putExtra("NAME", "");
                intent.putExtra("PHONE_NUMBER", "");
            }
            intent.putExtra("ORDER_ID", orderId);
            // This flow never applies a promo, so the discount is zero and the promo fields are
            // empty.
            intent.putExtra("PROMO_DISCOUNT", 0D);
            intent.putExtra("PROMO_CODE", "");
            intent.putExtra("PROMO_CODE_ID", "");
            intent.putExtra("TOTAL_PAYABLE_AMOUNT", totalAmount);
            intent.putExtra("CURRENCY_SYMBOL", currencySymbol);
            intent.putExtra("PRODUCT_INFO", productInfo);
            intent.putExtra("IS_SINGLE_CLICK_CHECKOUT", true);
            intent.putExtra("ITEM_COUNT", 1);
            intent.putExtra("ITEMS", itemsBundle);
            // finish() below runs right after the launch, so Back from the gateway skips this
            // screen.
            startActivity(intent);
        }
        finish();
    }

    /**
     * Strips everything but ASCII letters, digits and spaces from the first item's title and cuts
     * it to 90 characters. Each further item adds a "+ N" suffix, so "Java: Basics!" with three
     * items becomes "Java Basics + 2". A title that is blank after stripping, such as "!!!",
     * becomes "Online Course Payment" with no suffix. An empty array throws JSONException at
     * getJSONObject(0).
     */
    private String buildProductTitle(JSONArray items) throws JSONException {
        StringBuilder productTitle = new StringBuilder();
        JSONObject item = items.getJSONObject(0);
        String itemName = item.getString("title").replaceAll("[^A-Za-z0-9 ]", "");
        if (itemName.length() > 90) {
            itemName = itemName.substring(0, 90);
        }
        productTitle.append(itemName);
        if (productTitle.toString().trim().isEmpty()) {
            productTitle.append("Online Course Payment");
        } else {
            if (items.length() > 1) {
                productTitle.append(" + ");
                productTitle.append(items.length() - 1);
            }
        }
        return productTitle.toString();
    }
}
