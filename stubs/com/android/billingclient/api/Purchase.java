// Stands in for Play Billing's Purchase. The stand-in store never sells anything, so no purchase is
// ever made; a() is the purchase's JSON under its shortened name.
package com.android.billingclient.api;

public class Purchase {

    private final String originalJson;
    private final String purchaseToken;
    private final boolean acknowledged;

    public Purchase(String originalJson, String purchaseToken, boolean acknowledged) {
        this.originalJson = originalJson;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /** getOriginalJson */
    public String a() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
