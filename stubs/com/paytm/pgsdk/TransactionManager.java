// Stands in for Paytm's TransactionManager (payment SDK, not served; no gateway here): a started
// transaction is always cancelled, so nothing is ever paid.
package com.paytm.pgsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TransactionManager {

    private final PaytmOrder order;
    private final PaytmPaymentTransactionCallback callback;
    private boolean appInvokeEnabled = true;
    private String showPaymentUrl;

    public TransactionManager(PaytmOrder order, PaytmPaymentTransactionCallback callback) {
        this.order = order;
        this.callback = callback;
    }

    public void setAppInvokeEnabled(boolean enabled) {
        appInvokeEnabled = enabled;
    }

    public void setShowPaymentUrl(String url) {
        showPaymentUrl = url;
    }

    public void startTransaction(Activity activity, int requestCode) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onTransactionCancel("The payment gateway is not available", null));
    }
}
