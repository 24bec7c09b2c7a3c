// Stands in for Razorpay's PaymentResultListener: the activity that opens the checkout hears the
// outcome here.
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String response);
}
