/*
 * Runs one Razorpay payment for an order the app has already created. onCreate reads the buyer,
 * amount and currency details from the launching intent, chooses the gateway key, and starts
 * either a subscription-init or an order-init background request. When that request succeeds it
 * stores the gateway id and calls openCheckout, which builds the options JSON and opens the
 * Checkout screen. The library then calls onPaymentSuccess or onPaymentError. Success is checked
 * with the server and leads to one of several post-payment screens; each failure path reports to
 * analytics and closes this screen. The tasks and checkout read fields that onCreate fills, so
 * onCreate must run first.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.Subscription;
import com.galridex.reader.home.livesessions.LiveSessionsLandingPageActivity;
import com.galridex.reader.home.livesessions.LiveSessionsPostPaymentActivity;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.AnalyticsTracker;
import com.galridex.reader.utility.ExtraKeys;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.network4.ApiClient;
import app.network4.ApiResponse;

public class RazorPayActivity extends BasePaymentActivity implements PaymentResultListener {

    /**
     * Set in onCreate by overriding steps: the intent (live sessions) or organisation config, then
     * the subscription's key, then the string resource if it is still null or empty.
     */
    private String razorpayKeyId;
    private ApplicationLevel appLevel;
    private TextView progressText;
    /**
     * orderId is the app's own order, used in init URLs and post-payment extras, while
     * razorpayOrderId comes from the "id" of the OrderInitTask response. subTotal and totalPayable
     * are "#.00"-formatted strings, and only subTotal includes pgCharges.
     */
    private String orderId, promoCodeId = "", promoCode = "", email = "",
            phone = "", customerName = "", razorpayOrderId, productInfo = "", subTotal, totalPayable, country;
    /**
     * Filled by SubscriptionInitTask from "subscription_id" or "sessionId", and read by
     * openCheckout only when allowSub is true.
     */
    private String subscriptionId;
    private int itemCount;
    private String itemIds = "";
    private String state = "";
    /**
     * allowSub and isSingleClickCheckout are set by the presence of their intent extras, whatever
     * the extra's value.
     */
    private boolean allowSub = false, isLiveSession = false, isSingleClickCheckout = false;

    private String currencySymbol = "";
    private String currencyCode;
    /**
     * Added only to subTotal for display; the amount sent to Checkout is built from totalPayable,
     * which leaves it out.
     */
    private double pgCharges = 0;
    private SessionUtility sessionUtility;
    private Subscription subscription;

    /**
     * Sends the failure event with the organisation country code, subTotal and subscription, plus
     * item details read from the launching intent. Missing numeric extras become 0 and missing
     * flags false.
     */
    private void reportPaymentFailure() {
        AnalyticsTracker.instance.trackPaymentFailure(null, appLevel.getSessionUtility().getOrganisationCountryCode(), subTotal, null, null, false, subscription, getIntent().getStringExtra(ExtraKeys.INSTANCE.getItemName()), getIntent().getStringExtra(ExtraKeys.INSTANCE.getItemId()), getIntent().getStringExtra(ExtraKeys.INSTANCE.getItemType()), getIntent().getStringExtra(ExtraKeys.INSTANCE.getCouponCode()), getIntent().getDoubleExtra(ExtraKeys.INSTANCE.getItemPrice(), 0), getIntent().getDoubleExtra(ExtraKeys.INSTANCE.getDiscount(), 0), getIntent().getBooleanExtra(ExtraKeys.INSTANCE.getIsBundle(), false), getIntent().getBooleanExtra(ExtraKeys.INSTANCE.getIsFree(), false), getIntent().getStringExtra(ExtraKeys.INSTANCE.getSource()));
    }

    /**
     * Closes the screen without showing a message. The caller has already reported the failure.
     */
    private void exitWithError() {
        finish();
    }

    /**
     * Runs after Checkout reports success. Posts the payment id, plus country when it was set in
     * onCreate, to rzp/checkout/final off the main thread. Only status 200 counts as verified.
     */
    private void verifyPayment(final String paymentId) {
        new AsyncTask<Void, Void, String>() {
            // Written in doInBackground and read in onPostExecute. It holds the response's "order"
            // object only for logged-out users and stays empty otherwise.
            String userJson = "";

            protected String doInBackground(Void... params) {
                // If doPost throws, this initial response stays in place and its status code
                // decides the result.
                ApiResponse httpResponse = new ApiResponse("", AppUtils.pendingCount);
                Map<String, String> data = new HashMap<>();
                data.put("paymentId", paymentId);
                if(country != null) {
                    data.put("country", country);
                }

                try {
                    httpResponse = ApiClient.doPost("rzp/checkout/final", data);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A JSON error while reading the order still returns "true"; the logged-out
                // screens then get an empty USER_JSON.
                if (httpResponse.getStatusCode() == 200) {
                    if (!sessionUtility.isLoggedIn()) {
                        try {
                            JSONObject response = new JSONObject(httpResponse.getBody());
                            JSONObject user = response.getJSONObject("order");
                            userJson = user.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return "true";
                }

                return "false";
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Clears the stored utm_params, then picks a screen by login state, live session
                // and checkoutV2. On failure only a toast is shown and this screen stays open.
                if (result.equals("true")) {
                    sessionUtility.putString("utm_params", "");
                    if (sessionUtility.isLoggedIn()) {
                        // A logged-in live-session buyer returns to the landing page with
                        // clear-top and new-task flags, and show_bottom_sheet asks it to open its
                        // sheet.
                        if(isLiveSession) {
                            Intent postPaymentScreenIntent = new Intent(RazorPayActivity.this, LiveSessionsLandingPageActivity.class);
                            postPaymentScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            postPaymentScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            postPaymentScreenIntent.putExtra("ITEM_ID", getIntent().getStringExtra("ITEM_ID"));
                            postPaymentScreenIntent.putExtra("show_bottom_sheet", true);
                            postPaymentScreenIntent.putExtra("ORDER_ID", orderId);
                            startActivity(postPaymentScreenIntent);
                        } else {
                            String payment_success_msg = appLevel.getLocalizedFormattedString(resources.StringRes.payment_success_msg, "payment_success_msg", currencySymbol, subTotal);

                            Intent sd;
                            // In this branch isLiveSession is false, so the checkoutV2
                            // organisation flag alone picks the screen.
                            if (!sessionUtility.getOrgBoolean("checkoutV2", false) && !isLiveSession) {
                                sd = new Intent(RazorPayActivity.this, PostPaymentActivity.class);
                            } else {
                                sd = new Intent(RazorPayActivity.this, CheckoutV2PostPaymentActivity.class);
                            }
                            sd.putExtra("ORDER_ID", orderId);
                            if (subscription != null) {
                                sd.putExtra(ExtraKeys.INSTANCE.getIsMembership(), true);
                                sd.putExtra(ExtraKeys.INSTANCE.getSubscriptionDetails(), subscription);
                            }
                            // Copies every launching extra. Extras put after this call replace
                            // same-named launching ones, and the launching ones replace the
                            // ORDER_ID and membership extras put before it.
                            sd.putExtras(getIntent().getExtras());
                            sd.putExtra("RESPONSE", "success");
                            sd.putExtra("MESSAGE", payment_success_msg);
                            sd.putExtra("PROMO_CODE", promoCode);
                            sd.putExtra("PROMO_CODE_ID", promoCodeId);
                            sd.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0));
                            sd.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
                            // Example: symbol "$", amount 500 and pgCharges 10 give "$510.00".
                            sd.putExtra("SUB_TOTAL", currencySymbol + subTotal);
                            sd.putExtra("EMAIL_ID", email);
                            sd.putExtra("NAME", customerName);
                            sd.putExtra("PHONE_NUMBER", phone);
                            sd.putExtra("PAYMENT_GATEWAY", "razorpay");
                            sd.putExtra("ITEM_COUNT", itemCount);
                            sd.putExtra("ITEM_IDS", itemIds);
                            // Single-click checkout passes ITEMS as a Bundle; cart checkout passes
                            // it as a parcelable list.
                            if (isSingleClickCheckout) {
                                sd.putExtra("IS_SINGLE_CLICK_CHECKOUT", true);
                                sd.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                            } else {
                                sd.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
                            }
                            startActivity(sd);
                        }
                    } else {
                        // Logged-out buyers have no session, so each screen gets USER_JSON with
                        // the order returned by verification.
                        if (isLiveSession) {
                            Intent postPaymentScreenIntent = new Intent(RazorPayActivity.this, LiveSessionsPostPaymentActivity.class);
                            postPaymentScreenIntent.putExtra("ITEM_ID", getIntent().getStringExtra("ITEM_ID"));
                            postPaymentScreenIntent.putExtra("USER_JSON", userJson);
                            postPaymentScreenIntent.putExtra("ORDER_ID", orderId);
                            startActivity(postPaymentScreenIntent);
                        } else if (sessionUtility.getOrgBoolean("checkoutV2", false)) {
                            String payment_success_msg = appLevel.getLocalizedFormattedString(resources.StringRes.payment_success_msg, "payment_success_msg", currencySymbol, subTotal);

                            Intent sd = new Intent(RazorPayActivity.this, CheckoutV2PostPaymentActivity.class);
                            sd.putExtra("ORDER_ID", orderId);
                            sd.putExtra("MESSAGE", payment_success_msg);
                            sd.putExtras(getIntent().getExtras());
                            sd.putExtra("USER_JSON", userJson);
                            sd.putExtra("SUB_TOTAL", currencySymbol + subTotal);
                            sd.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
                            sd.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                            startActivity(sd);
                        } else {
                            // Unlike the other paths, this message uses totalPayable, which
                            // excludes pgCharges.
                            String payment_success_msg = appLevel.getLocalizedFormattedString(resources.StringRes.payment_success_msg, "payment_success_msg", currencySymbol, totalPayable);

                            Intent sd = new Intent(RazorPayActivity.this, SingleClickPostPaymentActivity.class);
                            sd.putExtra("ORDER_ID", orderId);
                            sd.putExtra("MESSAGE", payment_success_msg);
                            sd.putExtras(getIntent().getExtras());
                            sd.putExtra("USER_JSON", userJson);
                            sd.putExtra("SUB_TOTAL", currencySymbol + subTotal);
                            sd.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
                            sd.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                            startActivity(sd);
                        }
                    }
                    // Runs only after a success screen has been started, so Back does not return
                    // to the payment screen.
                    finish();
                } else {
                    Toast.makeText(RazorPayActivity.this, appLevel.getLocalizedString(resources.StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressText.setText(appLevel.getLocalizedString(resources.StringRes.adding_items_to_library_post_payment_msg, "adding_items_to_library_post_payment_msg"));
            }
        }.execute();
    }

    private void onCancel() {
        finish();
    }

    /**
     * Called on the main thread from an init task's onPostExecute, after razorpayOrderId or
     * subscriptionId is set.
     */
    public void openCheckout() {

        final Checkout co = new Checkout();
        co.setImage(resources.DrawableRes.ic_launcher);

        co.setKeyID(razorpayKeyId);
        try {
            JSONObject options = new JSONObject();
            // An empty name is sent. Description, currency and amount come from fields set in
            // onCreate.
            options.put("name", "");
            options.put("description", productInfo);
            options.put("currency", currencyCode);

            // totalPayable was formatted with "#.00", so parsing yields two decimals; multiplying
            // by 100 gives the amount in the smallest currency unit. Example: "499.50" becomes
            // 49950. Rounding keeps a product like 49949.99999 at 49950.
            double total = new DecimalFormat("#.00").parse(totalPayable).doubleValue();
            total = total * 100;
            options.put("amount", String.valueOf(Math.round(total)));

            JSONObject notes = new JSONObject();
            notes.put("orderId", orderId);
            notes.put("orgId", appLevel.getOrgId());
            // orderId and orgId are always in notes. Logged-in users add name, email and phone;
            // logged-out users add email and phone only when the user-level checkoutV2 flag or
            // isLiveSession is set.
            if (sessionUtility.isLoggedIn()) {
                notes.put("name", customerName);
                notes.put("email", email);
                // State is added only when it is non-empty.
                if (state != null && state.length() > 0) {
                    notes.put("state", state);
                }
                notes.put("phone", phone);
            } else {
                if(sessionUtility.getUserJsonBoolean("checkoutV2") || isLiveSession) {
                    notes.put("email", email);
                    if (state != null && state.length() > 0) {
                        notes.put("state", state);
                    }

                    notes.put("phone", phone);
                }
            }
            options.put("notes", notes);

            // org.json drops a key whose value is null, so a missing EMAIL_ID, NAME or
            // PHONE_NUMBER extra leaves that prefill field out.
            JSONObject prefill = new JSONObject();
            prefill.put("name", customerName);
            prefill.put("email", email);
            prefill.put("contact", phone);
            options.put("prefill", prefill);


            // When allowSub is true the init task set subscriptionId before calling here, so the
            // isEmpty check does not meet null.
            if (allowSub && !subscriptionId.isEmpty()) {
                options.put("subscription_id", subscriptionId);
            } else {
                options.put("order_id", razorpayOrderId);
            }
            // Any exception while building options is reported and the screen is closed with an
            // error message.
            co.open(this, options);
        } catch (Exception e) {
            // Reached by a ParseException from DecimalFormat, a JSONException from the options, or
            // anything thrown by open.
            e.printStackTrace();
            Toast.makeText(RazorPayActivity.this, appLevel.getLocalizedString(resources.StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            reportPaymentFailure();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(resources.LayoutRes.activity_razor_pay);
        // Preloads the Checkout resources early, while the init request is still running.
        Checkout.preload(getApplicationContext());
        appLevel = ApplicationLevel.getInstance();
        progressText = (TextView) findViewById(resources.IdRes.progress_text);
        progressText.setText(appLevel.getLocalizedString(resources.StringRes.please_wait, "please_wait"));
        Intent intent = getIntent();
        email = intent.getStringExtra("EMAIL_ID");
        phone = intent.getStringExtra("PHONE_NUMBER");
        customerName = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        productInfo = intent.getStringExtra("PRODUCT_INFO");
        // A missing ITEM_COUNT counts as one item.
        itemCount = intent.getIntExtra("ITEM_COUNT", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");
        currencyCode = intent.getStringExtra("currency_code");
        currencySymbol = intent.getStringExtra("CURRENCY_SYMBOL");
        subscription = getIntent().getParcelableExtra(ExtraKeys.INSTANCE.getSubscriptionDetails());
        isLiveSession = intent.getBooleanExtra("is_live_session", false);

        if (intent.hasExtra("ALLOW_SUB")) {
            allowSub = true;
        }

        if(intent.hasExtra("IS_SINGLE_CLICK_CHECKOUT")) {
            isSingleClickCheckout = true;
        }

        if(intent.hasExtra("STATE")) {
            state = intent.getStringExtra("STATE");
        }

        if (intent.hasExtra("PG_CHARGES")) {
            pgCharges = intent.getDoubleExtra("PG_CHARGES", 0);
        }

        // Example: an amount of 499.5 with pgCharges 10.5 gives subTotal "510.00" and totalPayable
        // "499.50". Values below 1 have no leading zero, so 0.5 gives ".50". Both this and
        // openCheckout's parse use the default locale, so the separator matches.
        DecimalFormat numberFormat = new DecimalFormat("#.00");
        subTotal = numberFormat.format(intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0) + pgCharges);
        totalPayable = numberFormat.format(intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
        sessionUtility = SessionUtility.getInstance(this);

        // Fallback order for the code: intent, then organisation country code, then "INR".
        if(currencyCode == null || currencyCode.isEmpty()) {
            currencyCode = sessionUtility.getOrganisationCountryCode();
            if(currencyCode.isEmpty()) {
                currencyCode = "INR";
            }
        }
        // Fallback order for the symbol: intent, then organisation currency code, then the string
        // resource.
        if(currencySymbol == null || currencySymbol.isEmpty()){
            currencySymbol = sessionUtility.getOrganisationCurrencyCode();
            if (currencySymbol.isEmpty()) {
                currencySymbol = getResources().getString(resources.StringRes.currency_symbol);
            }
        }

        // country stays null otherwise, and verifyPayment then sends no country.
        if(sessionUtility.isDefaultCountryCode()) {
           country = sessionUtility.getCountryCode();
        }

        // Live sessions take the key from the intent. Otherwise graphyPG selects the organisation
        // config. If graphyPG is off, a default country code, a non-null country and checkoutV2
        // off select countryPG[countryCode]. Any other case uses the organisation config. A
        // missing countryPG entry throws JSONException and leaves the key null for the fallback
        // below.
        if(isLiveSession) {
            razorpayKeyId = intent.getStringExtra("payment_gateway_key");
        } else {
            try {
                String countryCode = sessionUtility.getCountryCode();
                JSONObject scannerConfig = sessionUtility.getOrgBoolean("graphyPG", false) ? sessionUtility.getOrganisationConfig() : sessionUtility.isDefaultCountryCode() && countryCode != null && !sessionUtility.getOrgBoolean("checkoutV2", false) ? sessionUtility.getOrganisationConfig().getJSONObject("countryPG").getJSONObject(countryCode) : sessionUtility.getOrganisationConfig();
                razorpayKeyId = scannerConfig.optString("razorpayKeyId", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // For a subscription, the key comes from the subscription, and both currency fields are
        // read again straight from the intent. This discards the fallbacks above, so they can end
        // up null.
        if (subscription != null && allowSub) {
            razorpayKeyId = subscription.getPaymentGatewayKeyId();
            currencyCode = getIntent().getStringExtra("currency_code");
            currencySymbol = getIntent().getStringExtra("CURRENCY_SYMBOL");
        }

        // The string resource is the last source for the key.
        if (razorpayKeyId == null || razorpayKeyId.isEmpty()) {
            razorpayKeyId = getString(resources.StringRes.razorpayKeyId);
        }

        // Only a toast is shown; the init request below still starts.
        if (razorpayKeyId.equals("XXXX") || razorpayKeyId.isEmpty()) {
            Toast.makeText(this, appLevel.getLocalizedString(resources.StringRes.pgmissing, "pgmissing"), Toast.LENGTH_LONG).show();
        }

        // Uses the thread pool so the request does not wait behind other serial AsyncTasks.
        if (allowSub) {
            new SubscriptionInitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new OrderInitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Asks the server for a gateway subscription id. On "true" its onPostExecute opens checkout;
     * otherwise it shows errorMessage or a generic message.
     */
    private class SubscriptionInitTask extends AsyncTask<Void, Void, String> {
        String errorMessage = "";

        protected String doInBackground(Void... params) {

            Map<String, String> data = new HashMap<>();
            // Membership parameters are sent only when a subscription came in the intent;
            // otherwise the GET carries no query data.
            if (subscription != null) {
                data.put("type", "membership");
                data.put("plan", subscription.getSubscriptionRecurPeriod());
                data.put("mobile", "mobile");
            }

            ApiResponse httpResponse = new ApiResponse("", AppUtils.pendingCount);

            try {
                httpResponse = ApiClient.doGet("/subscription/" + orderId + "/checkout/init", data);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if (httpResponse.getStatusCode() == 200) {
                try {
                    JSONObject responseJSON = new JSONObject(httpResponse.getBody());
                    if (responseJSON.has("data")) {
                        JSONObject dataJSON = responseJSON.getJSONObject("data");
                        // subscription_id is preferred over sessionId; either one is stored as
                        // subscriptionId.
                        if (dataJSON.has("subscription_id")) {
                            subscriptionId = dataJSON.getString("subscription_id");
                            return "true";
                        } else if (dataJSON.has("sessionId")) {
                            subscriptionId = dataJSON.getString("sessionId");
                            return "true";
                        } else if (dataJSON.has("message") || responseJSON.has("message")) {
                            // Example: if data has no message but the top level has "Plan
                            // expired", then errorMessage becomes "Plan expired".
                            errorMessage = dataJSON.optString("message", responseJSON.optString("message", ""));
                        }
                    } else if (responseJSON.has("message")) {
                        errorMessage = responseJSON.getString("message");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return "false";
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("true")) {
                openCheckout();
            } else {
                // Both branches report the failure and close; only the toast text differs.
                if (!errorMessage.isEmpty()) {
                    Toast.makeText(RazorPayActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    reportPaymentFailure();
                    finish();
                } else {
                    Toast.makeText(RazorPayActivity.this, appLevel.getLocalizedString(resources.StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                    reportPaymentFailure();
                    finish();
                }
            }
        }
    }

    /**
     * Creates the gateway order with a POST carrying apiVersion 2. A 200 response whose top level
     * has "id" sets razorpayOrderId; any other response ends the screen with a generic error.
     */
    private class OrderInitTask extends AsyncTask<Void, Void, String> {

        protected String doInBackground(Void... params) {
            Map<String, String> data = new HashMap<>();
            ApiResponse httpResponse = new ApiResponse("", AppUtils.pendingCount);
            data.put("apiVersion", "2");
            try {
                httpResponse = ApiClient.doPost("/rzp/" + orderId + "/checkout/init", data);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if (httpResponse.getStatusCode() == 200) {
                try {
                    JSONObject payment = new JSONObject(httpResponse.getBody());
                    if (payment.has("id")) {
                        razorpayOrderId = payment.getString("id");
                        return "true";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "false";
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("true")) {
                openCheckout();
            } else {
                reportPaymentFailure();
                Toast.makeText(RazorPayActivity.this, appLevel.getLocalizedString(resources.StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    //razorpay interface
    @Override
    public void onPaymentError(int errorCode, String response) {
        // Every error is reported first. Code 0 goes to onCancel and any other code goes to
        // exitWithError, and both only close the screen.
        reportPaymentFailure();
        if (errorCode == 0) {
            onCancel();
        } else {
            exitWithError();
        }
    }

    /**
     * The screen stays open with the progress text until server verification finishes.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        verifyPayment(razorpayPaymentId);
    }
}
