/*
 * Builds the checkout summary from the items given by loadItems, which subclasses may override,
 * summing their subtotals into total and showing it with the currency symbol. A promo code, typed
 * in or picked from a sheet, is sent with the items to the server by PromoCodeTask; a valid answer
 * replaces total and stores the code, its id and its discount. Paying checks the name and email,
 * then PreTransactionTask posts the whole order to /pretransactions. After a successful post, a
 * zero total goes straight to PostPaymentActivity and any other total opens the gateway screen
 * picked by gateway name, carrying the buyer's details, order id and amounts.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galridex.reader.entities.ShoppingCartOrderEntity;
import com.galridex.reader.models.AppliedPromoCode;
import com.google.gson.Gson;
import com.galridex.reader.home.activities.BaseActivity;
import com.galridex.reader.utility.AnalyticsTracker;
import com.galridex.reader.utility.AppUtility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * Order summary of the checkout: the items and the payable total, with the buyer's name, email
 * and phone, and a promo code that the server prices (promocodes/{code}/redeem). Paying records
 * the order with the server (/pretransactions) and opens the organisation's payment gateway, which
 * decides whether the order is paid; with nothing left to pay the order completes without one.
 */
public class OrderDetailsActivity extends BaseActivity {

    /**
     * Filled once in onCreate by loadItems; both tasks read it on worker threads, and nothing in
     * this class changes it afterwards.
     */
    protected ArrayList<ShoppingCartOrderEntity> items = new ArrayList<>();
    /**
     * Starts as the sum of the items' subtotals and is replaced wholesale by the server's total
     * once a promo code is accepted; this figure is what the pretransaction and the gateway
     * receive.
     */
    private double total;
    /**
     * Empty until a code is accepted; the pretransaction carries the promo fields only when
     * promoCode is non-empty.
     */
    private String promoCode = "", promoCodeId = "";
    private double promoDiscount;
    private String currencySymbol;
    private EditText nameInput, emailInput, phoneInput;
    private Button payButton;
    private View progressBar;
    // what the checkout-v2 billing form (BillingDetailsFragment2) took from the buyer; the order uses it over the inputs
    public String userName, email, phone, state;
    // the views that the screen's sheets and forms reach
    public final Views binding = new Views();
    private boolean walletPending;

    /**
     * Lets the screen's sheets and forms reach the progress bar, which onCreate stores in
     * binding.progressBar.
     */
    public static final class Views {
        public View progressBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_order_summary);
        // With no ITEM extra, or one of another type, the list is empty and the screen closes
        // before any view is wired.
        items = loadItems();
        if (items.isEmpty()) {
            finish();
            return;
        }
        // The CURRENCY_SYMBOL extra wins whenever it is present; only its absence falls back to
        // the session's symbol.
        currencySymbol = getIntent().hasExtra("CURRENCY_SYMBOL") ? getIntent().getStringExtra("CURRENCY_SYMBOL") : sessionUtility.getCurrencySymbol();
        StringBuilder titles = new StringBuilder();
        for (ShoppingCartOrderEntity item : items) {
            titles.append(titleOf(item)).append('\n');
            // An empty subtotal counts as 0, so subtotals "150", "49.5" and "" add up to 199.5.
            total += TextUtils.isEmpty(item.getSubTotal()) ? 0 : Double.parseDouble(item.getSubTotal());
        }
        ((TextView) findViewById(IdRes.order_items_text)).setText(titles.toString().trim());
        showTotal();
        findViewById(IdRes.back_button).setOnClickListener(v -> finish());
        nameInput = findViewById(IdRes.edt_name);
        emailInput = findViewById(IdRes.edt_email);
        phoneInput = findViewById(IdRes.edt_phone);
        progressBar = findViewById(IdRes.progress_bar);
        binding.progressBar = progressBar;
        // Logged-in buyers get the inputs prefilled from the session; everyone else types them in.
        if (sessionUtility.isLoggedIn()) {
            nameInput.setText(sessionUtility.getUserField("fname"));
            emailInput.setText(sessionUtility.getUserEmail());
            phoneInput.setText(sessionUtility.getUserField("phone"));
        }
        payButton = findViewById(IdRes.proceed_button);
        payButton.setText(applicationLevel.getLocalizedString(StringRes.proceed_to_pay, "proceed_to_pay"));
        payButton.setOnClickListener(v -> pay());
        EditText promoInput = findViewById(IdRes.promo_code_input);
        promoInput.setHint(applicationLevel.getLocalizedString(StringRes.enter_promo_code, "enter_promo_code"));
        Button applyButton = findViewById(IdRes.apply_promo_button);
        applyButton.setText(applicationLevel.getLocalizedString(StringRes.apply, "apply"));
        applyButton.setOnClickListener(v -> {
            // A blank box is ignored, and the code is trimmed because it becomes part of the
            // request path.
            if (!TextUtils.isEmpty(promoInput.getText())) new PromoCodeTask(promoInput.getText().toString().trim()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        });
    }

    /**
     * Locale.US and two decimals keep the separator a '.', so a total of 199.5 is shown as the
     * you_pay text, the symbol and 199.50.
     */
    private void showTotal() {
        ((TextView) findViewById(IdRes.order_total_text)).setText(applicationLevel.getLocalizedString(StringRes.you_pay, "you_pay") + " " + currencySymbol + String.format(Locale.US, "%.2f", total));
    }

    /** A promo code picked in the promo code sheet: the server prices it as one typed in. */
    public void applyBestPromo(String code) {
        if (!TextUtils.isEmpty(code)) new PromoCodeTask(code.trim()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Redeems a promo code for the order's items, as the payment step does; the server answers the new total. */
    private class PromoCodeTask extends AsyncTask<Void, Void, AppliedPromoCode> {
        private final String code;
        /**
         * The server's reason for rejecting the code, written on the worker and read in
         * onPostExecute; while it is empty the generic invalid-code message is shown.
         */
        private String error = "";

        PromoCodeTask(String code) {
            this.code = code;
        }

        @Override
        protected AppliedPromoCode doInBackground(Void... voids) {
            try {
                JSONArray cartItems = new JSONArray();
                for (ShoppingCartOrderEntity item : items) cartItems.put(new JSONObject(item.getItemJsonObject()));
                HashMap<String, String> params = new HashMap<>();
                params.put("itemsData", cartItems.toString());
                // The current total is sent, so once one code is accepted a second code is priced
                // against the already discounted total.
                params.put("amount", String.valueOf(total));
                params.put("currencyCode", sessionUtility.getCurrencyCode());
                ApiResponse response = ApiClient.doPost("promocodes/" + code + "/redeem", params);
                // A non-200 status returns null with error still empty, which shows the generic
                // invalid-code message.
                if (response.getStatusCode() != 200) return null;
                AppliedPromoCode applied = new Gson().fromJson(response.getBody(), AppliedPromoCode.class);
                // Valid must be exactly TRUE; a missing flag counts as invalid, and the body's
                // error field becomes the toast.
                if (applied == null || !Boolean.TRUE.equals(applied.getValid())) {
                    error = new JSONObject(response.getBody()).optString("error", "");
                    return null;
                }
                return applied;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(AppliedPromoCode applied) {
            if (applied == null) {
                Toast.makeText(OrderDetailsActivity.this, error.isEmpty() ? applicationLevel.getLocalizedString(StringRes.invalid_promo_code_try_again,
                        "invalid_promo_code_try_again") : error, Toast.LENGTH_LONG).show();
                return;
            }
            promoCode = code;
            promoCodeId = applied.getId();
            promoDiscount = applied.getDiscount() == null ? 0 : applied.getDiscount();
            // A null total in the answer keeps the current total, and a null discount becomes 0.
            total = applied.getTotal() == null ? total : applied.getTotal();
            showTotal();
            Toast.makeText(OrderDetailsActivity.this, applicationLevel.getLocalizedString(StringRes.promoapplied, "promoapplied"), Toast.LENGTH_SHORT).show();
        }
    }

    /** The order's items: the one passed as ITEM. */
    protected ArrayList<ShoppingCartOrderEntity> loadItems() {
        ArrayList<ShoppingCartOrderEntity> list = new ArrayList<>();
        // getExtras() is null when the intent carries no extras at all, which leaves the list
        // empty.
        Object item = getIntent().getExtras() == null ? null : getIntent().getExtras().get("ITEM");
        if (item instanceof ShoppingCartOrderEntity) list.add((ShoppingCartOrderEntity) item);
        return list;
    }

    /** The item's title; the cart keeps it as the item name. */
    private static String titleOf(ShoppingCartOrderEntity item) {
        return item.getTitle() != null ? item.getTitle() : item.getItemName();
    }

    private void pay() {
        // Checks only the typed inputs: the name must be non-blank and the email must match
        // Android's EMAIL_ADDRESS pattern; the phone is not checked.
        if (TextUtils.isEmpty(nameInput.getText()) || !android.util.Patterns.EMAIL_ADDRESS.matcher(emailInput.getText()).matches()) {
            Toast.makeText(this, applicationLevel.getLocalizedString(StringRes.fill_billing_details, "fill_billing_details"), Toast.LENGTH_SHORT).show();
            return;
        }
        startPayment();
    }

    /** Records the order and opens the gateway, the buyer's details being checked already (by the billing form). */
    public void startPayment() {
        // The button stays disabled and the spinner visible until PreTransactionTask's
        // onPostExecute, so repeated taps during the post don't start another task.
        payButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        new PreTransactionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The billing form allows paying once its fields are filled. */
    public void setPayButtonEnabled(boolean enabled) {
        payButton.setEnabled(enabled);
    }

    public void trackBeginCheckout() {
        AnalyticsTracker.trackCheckoutStarted(items, total, promoCode);
    }

    /** Whether wallet credits are still to be priced into the order. */
    public void setWalletPending(boolean pending) {
        walletPending = pending;
    }

    /** Pays with the promo code applied so far (the server priced it when it was applied). */
    public void checkPromoAndPay() {
        pay();
    }

    private String paymentGateway() {
        String gateway = getIntent().getStringExtra("PAYMENT_GATEWAY");
        // The intent's PAYMENT_GATEWAY wins; an absent or empty one falls back to the session's
        // gateway.
        return TextUtils.isEmpty(gateway) ? sessionUtility.getPaymentGateway() : gateway;
    }

    /** The gateway screen for the organisation's gateway name, or null when none is supported. */
    private Class<?> gatewayActivity(String gateway) {
        // Lowercased with Locale.US, so "Razorpay" matches "razorpay"; a null name becomes "" and
        // reaches the default, which onPostExecute reports as an unsupported gateway.
        switch (gateway == null ? "" : gateway.toLowerCase(Locale.US)) {
            case "payumoney": case "payubiz": return PayuActivity.class;
            case "payuza": return PayuZaActivity.class;
            case "razorpay": return RazorPayActivity.class;
            case "cashfree": return CashfreeActivity.class;
            case "inicis": return InicisPgActivity.class;
            case "paytm": return PaytmActivity.class;
            case "instamojo": return InstamojoPayActivity.class;
            case "paypal": return PayPalActivity.class;
            case "traknpay": return TrackAndPayActivity.class;
            case "paystack": return PayStackActivity.class;
            case "stripe": return StripeActivity.class;
            case "xendit": return XenditActivity.class;
            case "shurjopay": return ShurjoPayActivity.class;
            case "esewa": return EsevaActivity.class;
            case "fedapay": return FedaPayActivity.class;
            case "sslcommerz": return SslCommerzActivity.class;
            case "ccavenue": case "ccavenueuae": return CcAvenueActivity.class;
            default: return null;
        }
    }

    private class PreTransactionTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * These initializers run when startPayment constructs the task on the UI thread, so the
         * order id and buyer details are fixed before the post and are the same values later
         * handed to the next screen.
         */
        private final String orderId = AppUtility.generateOrderId();
        /**
         * The billing form's value wins whenever it is non-null, even if empty; the typed input is
         * used only while the form left it null.
         */
        private final String name = userName != null ? userName : nameInput.getText().toString().trim();
        private final String email = OrderDetailsActivity.this.email != null ? OrderDetailsActivity.this.email : emailInput.getText().toString().trim();
        private final String phone = OrderDetailsActivity.this.phone != null ? OrderDetailsActivity.this.phone : phoneInput.getText().toString().trim();

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                JSONArray cartItems = new JSONArray();
                for (ShoppingCartOrderEntity item : items) cartItems.put(new JSONObject(item.getItemJsonObject()));
                JSONObject transaction = new JSONObject();
                transaction.put("userEmail", email);
                transaction.put("userPhone", phone);
                transaction.put("userName", name);
                // gstState is sent only when the billing form set a state.
                if (state != null) transaction.put("gstState", state);
                transaction.put("userId", applicationLevel.getUserId());
                transaction.put("ORDERID", orderId);
                transaction.put("items", cartItems);
                // At this point the order is only initiated: PAYMENTMODE and TXNID are "NA" and
                // isOrderProcessed is false, and the gateway decides whether it is paid.
                transaction.put("PAYMENTMODE", "NA");
                transaction.put("TXNID", "NA");
                transaction.put("RESPMSG", "Initiated Payment");
                transaction.put("TXNAMOUNT", total);
                if (!promoCode.isEmpty()) {
                    transaction.put("promocode", promoCode);
                    transaction.put("promocodeId", promoCodeId);
                    transaction.put("promoDiscount", String.valueOf(promoDiscount));
                }
                transaction.put("paymentGateway", paymentGateway());
                // Device time, formatted with Locale.US digits.
                transaction.put("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                transaction.put("orgId", applicationLevel.getOrgId());
                transaction.put("currencyCode", sessionUtility.getCurrencyCode());
                transaction.put("isOrderProcessed", false);
                HashMap<String, String> params = new HashMap<>();
                params.put("transaction", transaction.toString());
                ApiResponse response = ApiClient.doPost("/pretransactions", params);
                return response.getStatusCode() == 200;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            progressBar.setVisibility(View.GONE);
            payButton.setEnabled(true);
            // !(total > 0.0) holds for zero, negative and NaN totals; a promo that brings 199.00
            // down to 0 skips the gateway.
            if (ok && !(total > 0.0)) {
                // nothing left to pay, the order completes without a payment gateway
                Intent intent = new Intent(OrderDetailsActivity.this, PostPaymentActivity.class);
                intent.putExtra("ORDER_ID", orderId);
                intent.putExtra("RESPONSE", "success");
                intent.putExtra("MESSAGE", applicationLevel.getFormattedString(StringRes.payment_success_msg2, "payment_success_msg2", currencySymbol));
                intent.putExtra("PROMO_CODE", promoCode);
                intent.putExtra("PROMO_CODE_ID", promoCodeId);
                intent.putExtra("TOTAL_PAYABLE_AMOUNT", 0.0);
                intent.putExtra("SUB_TOTAL", currencySymbol + "0");
                startActivity(intent);
                finish();
                return;
            }
            // Looked up only on this path, since a free order needs no gateway.
            Class<?> gateway = gatewayActivity(paymentGateway());
            // A failed post shows somethingwentwrong, and a recorded order with no supported
            // gateway shows payment_gateway_support_alert; both leave the screen open, and a retry
            // makes a new task with a fresh order id.
            if (!ok || gateway == null) {
                Toast.makeText(OrderDetailsActivity.this, applicationLevel.getLocalizedString(ok ? StringRes.payment_gateway_support_alert : StringRes.somethingwentwrong,
                        ok ? "payment_gateway_support_alert" : "somethingwentwrong"), Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(OrderDetailsActivity.this, gateway);
            intent.putExtra("EMAIL_ID", email);
            intent.putExtra("NAME", name);
            intent.putExtra("PHONE_NUMBER", phone);
            intent.putExtra("ORDER_ID", orderId);
            intent.putExtra("PROMO_DISCOUNT", promoDiscount);
            intent.putExtra("PROMO_CODE", promoCode);
            intent.putExtra("PROMO_CODE_ID", promoCodeId);
            intent.putExtra("TOTAL_PAYABLE_AMOUNT", total);
            intent.putExtra("CURRENCY_SYMBOL", currencySymbol);
            // Three items with the first titled "Algebra" give "Algebra + 2".
            intent.putExtra("PRODUCT_INFO", titleOf(items.get(0)) + (items.size() > 1 ? " + " + (items.size() - 1) : ""));
            intent.putExtra("ITEM_COUNT", items.size());
            // a live session's seat: the gateway returns to the session's page once paid
            if ("livesession".equals(items.get(0).getItemType())) {
                intent.putExtra("is_live_session", true);
                intent.putExtra("ITEM_ID", items.get(0).getItemId());
            }
            startActivity(intent);
            // Closing the summary means backing out of the gateway does not return here.
            finish();
        }
    }
}
