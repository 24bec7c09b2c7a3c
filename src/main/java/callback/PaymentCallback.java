package callback;

/**
 * The payment options sheet's answer to the payment step: pay through Google Play, or through the
 * organisation's gateway.
 */
public interface PaymentCallback {
    void onPaymentOptionSelected(boolean googlePlay);
}
