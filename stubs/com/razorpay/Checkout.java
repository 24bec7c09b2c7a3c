// Stands in for Razorpay's Checkout (payment gateway; no keys, orders or gateway here): a payment
// never goes through. Opening the checkout answers the activity's PaymentResultListener with a
// network error, so nothing is ever paid; only a test's own call (reportNextAsPaid) makes the next
// checkout report a payment, as the gateway does once a buyer has paid.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    public static final int PAYMENT_CANCELED = 0;
    public static final int NETWORK_ERROR = 2;

    // the payment id that the next opened checkout reports as made; set by a test alone
    private static String paidByTest;

    private String keyId;
    private int image;

    public static void preload(Context context) {
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void open(Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultListener)) {
            return;
        }
        PaymentResultListener listener = (PaymentResultListener) activity;
        String paid = paidByTest;
        paidByTest = null;
        if (paid != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onPaymentSuccess(paid));
            return;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onPaymentError(NETWORK_ERROR, "{\"error\":{\"description\":\"The payment gateway is not available\"}}"));
    }

    /** For tests only: the next checkout opened reports this payment id as paid. */
    public static void reportNextAsPaid(String paymentId) {
        paidByTest = paymentId;
    }
}
