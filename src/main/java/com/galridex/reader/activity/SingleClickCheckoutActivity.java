/*
 * Starts a one-item purchase straight from the ITEM extra, skipping the cart. onCreate generates
 * an order id, reads the gateway, currency and user details from the session, logs checkout
 * analytics, and starts PreTransactionTask. That task builds the cart JSON (fetching a package's
 * books and assessments, or its courses, first), adds order, affiliate, UTM and GST data, and
 * POSTs it to /pretransactions. On a 200 openGatewayActivity picks a payment activity by the
 * session's gateway name and hands it the order and user extras; on failure a toast is shown and
 * the screen closes. The background task reads the fields onCreate fills, so they must be set
 * before it starts.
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
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.EventLogger;
import com.galridex.reader.utility.SessionUtility;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.LayoutRes;
import resources.StringRes;

public class SingleClickCheckoutActivity extends AppCompatActivity {
    private ApplicationLevel applicationLevel;
    private String orderId;

    private SessionUtility sessionUtility;
    private String itemId;
    private String itemJson;
    private String itemType;

    /**
     * countryCode stays null when the session has none, and each use checks for that.
     */
    private String paymentGateway, countryCode, currencyCode;
    private Double subTotal = 0.00;
    /**
     * The user fields stay empty when no one is logged in.
     */
    private String currencySymbol = "", userEmail = "", userName = "", userPhone = "", gstState = "";
    /**
     * One Firebase item bundle, used for the analytics events and also passed to the gateway
     * screen as ITEMS.
     */
    private Bundle itemBundle;

    /**
     * Uses only the first item's title, keeps just ASCII letters, digits and spaces, and cuts it
     * to 90 characters, e.g. "C++ Basics!" becomes "C Basics" and with three items "C Basics + 2";
     * PreTransactionTask passes a one-element array, so the count suffix is not added from this
     * screen.
     */
    private String buildItemTitle(JSONArray items) throws JSONException {
        StringBuilder buildProductInfo = new StringBuilder();
        String title = items.getJSONObject(0).getString("title").replaceAll("[^A-Za-z0-9 ]", "");
        if (title.length() > 90) {
            title = title.substring(0, 90);
        }
        buildProductInfo.append(title);
        // A title made only of removed characters trims to empty and gets the fallback text.
        if (buildProductInfo.toString().trim().isEmpty()) {
            buildProductInfo.append("Online Course Payment");
        } else if (items.length() > 1) {
            buildProductInfo.append(" + ").append(items.length() - 1);
        }
        return buildProductInfo.toString();
    }

    /**
     * Maps the session's gateway name to a payment activity; "payumoney" is matched exactly, every
     * other name ignoring case.
     */
    private void openGatewayActivity(String productInfo) {
        Intent intent = null;
        // A null or empty gateway name leaves intent null, so nothing starts and the screen just
        // closes below.
        if (paymentGateway != null && paymentGateway.length() > 0) {

            if (paymentGateway.equals("payumoney") || paymentGateway.equalsIgnoreCase("payubiz")) {
                intent = new Intent(SingleClickCheckoutActivity.this, PayuActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("payuza")) {
                intent = new Intent(SingleClickCheckoutActivity.this, PayuZaActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("razorpay")) {
                intent = new Intent(SingleClickCheckoutActivity.this, RazorPayActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("cashfree")) {
                intent = new Intent(SingleClickCheckoutActivity.this, CashfreeActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("inicis")) {
                intent = new Intent(SingleClickCheckoutActivity.this, InicisPgActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("paytm")) {
                intent = new Intent(SingleClickCheckoutActivity.this, PaytmActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("instamojo")) {
                intent = new Intent(SingleClickCheckoutActivity.this, InstamojoPayActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("paypal")) {
                intent = new Intent(SingleClickCheckoutActivity.this, PayPalActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("traknpay")) {
                intent = new Intent(SingleClickCheckoutActivity.this, TrackAndPayActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("paystack")) {
                intent = new Intent(SingleClickCheckoutActivity.this, PayStackActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("stripe")) {
                intent = new Intent(SingleClickCheckoutActivity.this, StripeActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("xendit")) {
                intent = new Intent(SingleClickCheckoutActivity.this, XenditActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("shurjopay")) {
                intent = new Intent(SingleClickCheckoutActivity.this, ShurjoPayActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("esewa")) {
                intent = new Intent(SingleClickCheckoutActivity.this, EsevaActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("fedapay")) {
                intent = new Intent(this, FedaPayActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("SslCommerz")) {
                intent = new Intent(this, SslCommerzActivity.class);
            } else if (paymentGateway.equalsIgnoreCase("ccavenue") || paymentGateway.equalsIgnoreCase("ccavenueuae")) {
                intent = new Intent(this, CcAvenueActivity.class);
                // CcAvenue gets COUNTRY_CODE only when the session has one.
                if(countryCode!=null)intent.putExtra("COUNTRY_CODE", countryCode);
            } else {
                // An unknown gateway shows an alert and returns before finish, so the dialog stays
                // on this screen.
                AppUtility.showAlertDialog(this, applicationLevel.getLocalizedString(StringRes.error, "error"),
                        applicationLevel.getLocalizedString(StringRes.payment_gateway_support_alert, "payment_gateway_support_alert"));
                return;
            }
        }
        if (intent != null) {
            // Logged-out buyers are sent empty strings instead of missing extras.
            if(sessionUtility.isLoggedIn()) {
                intent.putExtra("EMAIL_ID", userEmail);
                intent.putExtra("NAME", userName);
                intent.putExtra("PHONE_NUMBER", userPhone);
            } else {
                intent.putExtra("EMAIL_ID", "");
                intent.putExtra("NAME", "");
                intent.putExtra("PHONE_NUMBER", "");
            }

            intent.putExtra("ORDER_ID", orderId);
            // Single-click checkout has no promo code, so the discount is zero and both codes are
            // empty.
            intent.putExtra("PROMO_DISCOUNT", 0.0);
            intent.putExtra("PROMO_CODE", "");
            intent.putExtra("PROMO_CODE_ID", "");
            intent.putExtra("TOTAL_PAYABLE_AMOUNT", subTotal);
            intent.putExtra("CURRENCY_SYMBOL", currencySymbol);
            intent.putExtra("PRODUCT_INFO", productInfo);
            intent.putExtra("IS_SINGLE_CLICK_CHECKOUT",true);
            intent.putExtra("ITEM_COUNT",1);
            intent.putExtra("ITEMS", itemBundle);

            startActivity(intent);
        }

        // Reached when a gateway screen was started or when no gateway name was set.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applicationLevel = ApplicationLevel.getInstance();
        if (applicationLevel.isSecureScreenEnabled()) {
            // Set before setContentView, so the layout is never shown without the secure flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(LayoutRes.activity_single_click_checkout);

        sessionUtility = SessionUtility.getInstance(SingleClickCheckoutActivity.this);
        // A new order id for each launch, used in the pre-transaction and passed to the gateway.
        orderId = AppUtility.generateOrderId();
        paymentGateway = sessionUtility.getPaymentGateway();
        // The launcher must supply ITEM; without it item is null and the next line throws.
        ShoppingCartOrderEntity item = (ShoppingCartOrderEntity) getIntent().getParcelableExtra("ITEM");
        itemJson = item.getItemJsonObject();
        itemId = item.getItemId();
        itemType = item.getItemType();
        currencySymbol = sessionUtility.getCurrencySymbol();
        if(currencySymbol.isEmpty()){
            currencySymbol = getResources().getString(StringRes.currency_symbol);
        }
        currencyCode = sessionUtility.getCurrencyCode();

        //Generating Bundle for the Analytics track
        subTotal = Double.parseDouble(item.getSubTotal());
        // The sub-total must be numeric text, or Double.parseDouble above throws
        // NumberFormatException.
        itemBundle = new Bundle();
        itemBundle.putString(FirebaseAnalytics.Param.CURRENCY, currencyCode);
        itemBundle.putInt(FirebaseAnalytics.Param.QUANTITY, 1);
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_ID, item.getItemId());
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item.getTitle());
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, item.getCategory());
        itemBundle.putDouble(FirebaseAnalytics.Param.PRICE, subTotal);

        JSONArray segmentItems = new JSONArray();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("courseId", item.getItemId());
            jsonObject.put("courseName", item.getTitle());
            jsonObject.put("value", item.getSubTotal());
            jsonObject.put("discount", AppUtility.calculateDiscount(item.getMrp(), item.getSubTotal()));
            // Any item type containing "package" is reported as a package, all others as a course.
            if (item.getItemType().contains("package")) {
                jsonObject.put("type", "package");
            } else {
                jsonObject.put("type", "course");
            }
            segmentItems.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle [] items = {itemBundle};
        // Logged with no coupon or extra value, since single-click checkout has neither.
        AnalyticsTracker.EventTracker.logCheckoutEvent(items, currencyCode, String.valueOf(subTotal), null, null, AnalyticsTracker.AnalyticsEvent.INSTANCE.getDefaultValue());
        Bundle firebaseEventBundle = new Bundle();
        firebaseEventBundle.putString(FirebaseAnalytics.Param.CURRENCY,currencyCode);
        firebaseEventBundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS,items);
        firebaseEventBundle.putDouble(FirebaseAnalytics.Param.VALUE,subTotal);
        // The same bundle is logged under two event names, one after the other.
        EventLogger.logEvent2(this,firebaseEventBundle,"begin_checkout");
        EventLogger.logEvent2(this,firebaseEventBundle,"add_payment_info");

        if(applicationLevel.isSegmentEnabled()) {
            Analytics.with(this).track("begin_checkout",
                    new Properties()
                            .putValue("items", jsonObject.toString())
                            .putValue("utmSource", ""));

            Analytics.with(this).track("purchase_initiated",
                    new Properties().putValue("items", segmentItems)
                            .putValue("paymentMethod", "Payment Gateway")
            );
        }

        // gstState is only read when the stored user JSON has it; otherwise it stays empty and no
        // place of supply is sent.
        if (sessionUtility.isLoggedIn()) {
            try {
                JSONObject userJson = new JSONObject(sessionUtility.getUserJson());
                if (userJson.has("gstState")) gstState = userJson.getString("gstState");
                userName = sessionUtility.getUserField("fname");
                userPhone = sessionUtility.getUserField("phone");
                userEmail = sessionUtility.getUserEmail();
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }

        if(sessionUtility.hasCountryCode()) {
            countryCode = sessionUtility.getCountryCode();
        }

        // Runs on the thread pool rather than the default serial queue.
        new PreTransactionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class PreTransactionTask extends AsyncTask<Void, Void, String> {
        /**
         * Holds the latest server reply; it is replaced by each request in turn.
         */
        ApiResponse response = new ApiResponse("",AppUtility.pendingCount);
        private String productInfo;

        @Override
        protected String doInBackground(Void... voids) {
            JSONObject transaction = new JSONObject();
            HashMap<String, String> map = new HashMap<>();

            JSONArray cartItems = new JSONArray();
            try {
                // Without item JSON the task ends with "false" before any request.
                if (itemJson != null && !itemJson.isEmpty()) {
                    // With courses disabled a package needs both its books and its assessments to
                    // load with 200; otherwise its course list is fetched; any other status ends
                    // with "false".
                    if (itemType.contains("package")) {
                        if (!sessionUtility.isCoursesEnabled()) {
                            response = ApiClient.doGet("/packages/"+itemId+"/books", map);
                            // The two plain-text session errors are not JSON, so they are treated
                            // as failure instead of being parsed.
                            if (response.getStatusCode() == 200 && !response.getBody().equals("Session time out") && !response.getBody().equals("Auth token do not match")) {
                                JSONObject data = new JSONObject(response.getBody());
                                JSONArray bookArray = data.getJSONArray("data");
                                JSONObject pack = new JSONObject(itemJson);
                                pack.put("books", bookArray);

                                response = ApiClient.doGet("/packages/" + itemId + "/assessments", map);
                                if (response.getStatusCode() == 200) {
                                    data = new JSONObject(response.getBody());
                                    JSONArray assessmentArray = data.getJSONArray("data");
                                    pack.put("assessments", assessmentArray);
                                    cartItems.put(pack);
                                } else {
                                    return "false";
                                }

                            } else {
                                return "false";
                            }
                        } else {
                            response = ApiClient.doGet("/packages/" + itemId + "/courses", map);
                            if (response.getStatusCode() == 200 && !response.getBody().equals("Session time out") && !response.getBody().equals("Auth token do not match")) {
                                JSONObject data = new JSONObject(response.getBody());
                                JSONArray bookArray = data.getJSONArray("data");
                                JSONObject pack = new JSONObject(itemJson);
                                pack.put("courses", bookArray);
                                cartItems.put(pack);
                            } else {
                                return "false";
                            }
                        }
                    } else {
                        JSONObject cartItem = new JSONObject(itemJson);
                        cartItems.put(cartItem);
                    }
                    // Built here so onPostExecute can pass it to openGatewayActivity.
                    productInfo = buildItemTitle(cartItems);
                } else {
                    return "false";
                }


                transaction.put("userEmail", userEmail);
                transaction.put("userPhone", userPhone);
                transaction.put("userName", userName);
                transaction.put("userId", applicationLevel.getUserId());
                transaction.put("ORDERID", orderId);
                transaction.accumulate("items", cartItems);
                transaction.put("PAYMENTMODE", "NA");
                transaction.put("TXNID", "NA");
                transaction.put("RESPCODE", "123456");
                transaction.put("RESPMSG", "Initiated Payment");
                transaction.put("CHANNELID", "WAP");
                transaction.put("TXNAMOUNT", subTotal);
                transaction.put("paymentGateway", paymentGateway);

                // "HH" is the 24-hour clock, so 1 AM and 1 PM give different
                // text.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Formatted in the device's default time zone.
                transaction.put("TXNDATE", sdf.format(new Date()));
                transaction.put("orgId", applicationLevel.getOrgId());

                transaction.put("isOrderProcessed",false);
                if (countryCode != null) {
                    transaction.put("countryCode", countryCode);
                }

                if(currencyCode!=null){
                    transaction.put("currencyCode", currencyCode);
                }

                String affiliateJsonString = sessionUtility.getAffiliateData();
                if (!affiliateJsonString.isEmpty()) {
                    JSONObject affiliateJson = new JSONObject(affiliateJsonString);
                    // A lifelong affiliate code is always attached; any other code only within its
                    // validity window.
                    if(affiliateJson.has("type") && affiliateJson.getString("type").equalsIgnoreCase("lifelong")) {
                        transaction.put("affiliateCode", affiliateJson.getString("affCode"));
                    } else {
                        // Age is in whole hours, rounded down, against days times 24, e.g. days 2
                        // gives a 48-hour window, so a code stored 30 hours ago is attached and
                        // one stored 50 hours ago is cleared; a missing "days" means 24 hours.
                        int expiryDays = affiliateJson.optInt("days",1);
                        // A missing timeStamp throws JSONException, which ends the whole task with
                        // "false".
                        long timeStamp = affiliateJson.getLong("timeStamp");
                        long currentTime = System.currentTimeMillis();
                        long diff = (currentTime - timeStamp) / (1000 * 60 * 60);
                        if (diff < expiryDays * 24) {
                            transaction.put("affiliateCode", affiliateJson.getString("affCode"));
                        } else {
                            sessionUtility.clearAffiliateData();
                        }
                    }

                }

                //Adding course campaign's UTMs
                String utmJsonString = sessionUtility.getUtmParams();
                if (!utmJsonString.isEmpty()) {
                    JSONObject utmJson = new JSONObject(utmJsonString);
                    if (utmJson.has("utm_source"))
                        transaction.put("utmSource", utmJson.getString("utm_source"));
                    if (utmJson.has("utm_medium"))
                        transaction.put("utmMedium", utmJson.getString("utm_medium"));
                    if (utmJson.has("utm_content"))
                        transaction.put("utmContent", "course");
                    if (utmJson.has("utm_campaign"))
                        transaction.put("utmCampaign", utmJson.getString("utm_campaign"));
                }

                //Adding GST related info
                if(gstState != null && !gstState.isEmpty()) {
                    transaction.put("placeOfSupply", gstState);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }

            // Reset so a failed POST can't be mistaken for the earlier 200 from the package
            // requests.
            response = new ApiResponse("",AppUtility.pendingCount);
            map.clear();
            // The whole transaction goes as JSON text in a single "transaction" field.
            map.put("transaction", transaction.toString());
            try {
                response = ApiClient.doPost("/pretransactions", map);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if (response.getStatusCode() == 200) {
                return "true";
            }

            return "false";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(s.equals("true")) {
                // productInfo was set in doInBackground before the "true" result could be
                // returned.
                openGatewayActivity(productInfo);
            } else {
                Toast.makeText(SingleClickCheckoutActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
