// Stands in for Paytm's PaytmPaymentTransactionCallback (payment SDK, not served).
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {

    void onTransactionResponse(Bundle inResponse);

    void networkNotAvailable();

    void onErrorProceed(String message);

    void clientAuthenticationFailed(String message);

    void someUIErrorOccurred(String message);

    void onErrorLoadingWebPage(int errorCode, String description, String failingUrl);

    void onBackPressedCancelTransaction();

    void onTransactionCancel(String message, Bundle response);
}
