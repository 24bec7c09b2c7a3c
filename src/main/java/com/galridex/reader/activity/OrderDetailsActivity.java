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
import com.galridex.reader.home.activities.BaseActivity;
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
 * and phone. Paying records the order with the server (/pretransactions) and opens the
 * organisation's payment gateway, which decides whether the order is paid.
 */
public class OrderDetailsActivity extends BaseActivity {

    protected ArrayList<ShoppingCartOrderEntity> items = new ArrayList<>();
    private double total;
    private String currencySymbol;
    private EditText nameInput, emailInput, phoneInput;
    private Button payButton;
    private View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_order_summary);
        items = loadItems();
        if (items.isEmpty()) {
            finish();
            return;
        }
        currencySymbol = getIntent().hasExtra("CURRENCY_SYMBOL") ? getIntent().getStringExtra("CURRENCY_SYMBOL") : sessionUtility.getCurrencySymbol();
        StringBuilder titles = new StringBuilder();
        for (ShoppingCartOrderEntity item : items) {
            titles.append(titleOf(item)).append('\n');
            total += TextUtils.isEmpty(item.getSubTotal()) ? 0 : Double.parseDouble(item.getSubTotal());
        }
        ((TextView) findViewById(IdRes.order_items_text)).setText(titles.toString().trim());
        ((TextView) findViewById(IdRes.order_total_text)).setText(applicationLevel.getLocalizedString(StringRes.you_pay, "you_pay") + " " + currencySymbol + String.format(Locale.US, "%.2f", total));
        findViewById(IdRes.back_button).setOnClickListener(v -> finish());
        nameInput = findViewById(IdRes.edt_name);
        emailInput = findViewById(IdRes.edt_email);
        phoneInput = findViewById(IdRes.edt_phone);
        progressBar = findViewById(IdRes.progress_bar);
        if (sessionUtility.isLoggedIn()) {
            nameInput.setText(sessionUtility.getUserField("fname"));
            emailInput.setText(sessionUtility.getUserEmail());
            phoneInput.setText(sessionUtility.getUserField("phone"));
        }
        payButton = findViewById(IdRes.proceed_button);
        payButton.setText(applicationLevel.getLocalizedString(StringRes.proceed_to_pay, "proceed_to_pay"));
        payButton.setOnClickListener(v -> pay());
    }

    /** The order's items: the one passed as ITEM. */
    protected ArrayList<ShoppingCartOrderEntity> loadItems() {
        ArrayList<ShoppingCartOrderEntity> list = new ArrayList<>();
        Object item = getIntent().getExtras() == null ? null : getIntent().getExtras().get("ITEM");
        if (item instanceof ShoppingCartOrderEntity) list.add((ShoppingCartOrderEntity) item);
        return list;
    }

    /** The item's title; the cart keeps it as the item name. */
    private static String titleOf(ShoppingCartOrderEntity item) {
        return item.getTitle() != null ? item.getTitle() : item.getItemName();
    }

    private void pay() {
        if (TextUtils.isEmpty(nameInput.getText()) || !android.util.Patterns.EMAIL_ADDRESS.matcher(emailInput.getText()).matches()) {
            Toast.makeText(this, applicationLevel.getLocalizedString(StringRes.fill_billing_details, "fill_billing_details"), Toast.LENGTH_SHORT).show();
            return;
        }
        payButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        new PreTransactionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private String paymentGateway() {
        String gateway = getIntent().getStringExtra("PAYMENT_GATEWAY");
        return TextUtils.isEmpty(gateway) ? sessionUtility.getPaymentGateway() : gateway;
    }

    /** The gateway screen for the organisation's gateway name, or null when none is supported. */
    private Class<?> gatewayActivity(String gateway) {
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
        private final String orderId = AppUtility.generateOrderId();
        private final String name = nameInput.getText().toString().trim();
        private final String email = emailInput.getText().toString().trim();
        private final String phone = phoneInput.getText().toString().trim();

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                JSONArray cartItems = new JSONArray();
                for (ShoppingCartOrderEntity item : items) cartItems.put(new JSONObject(item.getItemJsonObject()));
                JSONObject transaction = new JSONObject();
                transaction.put("userEmail", email);
                transaction.put("userPhone", phone);
                transaction.put("userName", name);
                transaction.put("userId", applicationLevel.getUserId());
                transaction.put("ORDERID", orderId);
                transaction.put("items", cartItems);
                transaction.put("PAYMENTMODE", "NA");
                transaction.put("TXNID", "NA");
                transaction.put("RESPMSG", "Initiated Payment");
                transaction.put("TXNAMOUNT", total);
                transaction.put("paymentGateway", paymentGateway());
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
            Class<?> gateway = gatewayActivity(paymentGateway());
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
            intent.putExtra("PROMO_DISCOUNT", 0.0);
            intent.putExtra("PROMO_CODE", "");
            intent.putExtra("PROMO_CODE_ID", "");
            intent.putExtra("TOTAL_PAYABLE_AMOUNT", total);
            intent.putExtra("CURRENCY_SYMBOL", currencySymbol);
            intent.putExtra("PRODUCT_INFO", titleOf(items.get(0)) + (items.size() > 1 ? " + " + (items.size() - 1) : ""));
            intent.putExtra("ITEM_COUNT", items.size());
            startActivity(intent);
            finish();
        }
    }
}
