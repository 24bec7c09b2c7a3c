// Stands in for Play Billing's ProductDetails: a product of the store and its one-time price.
package com.android.billingclient.api;

public class ProductDetails {

    private final String productId;
    private final OneTimePurchaseOfferDetails offer;

    public ProductDetails(String productId, long priceAmountMicros, String priceCurrencyCode) {
        this.productId = productId;
        this.offer = new OneTimePurchaseOfferDetails(priceAmountMicros, priceCurrencyCode);
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Never null here, even for a subscription, for which the library returns null.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
