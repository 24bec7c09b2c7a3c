/*
 * Holds one transaction's identifiers, payment details, promo, tracking and items as a plain
 * Serializable bean; every getter returns the stored value unchanged. No serialVersionUID is
 * declared, so the JVM derives one from the class shape. Adding or removing a field therefore
 * changes it, and copies serialized before the change no longer read back.
 */
package com.galridex.reader.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One transaction of the purchase history, with its items and shipment tracking.
 */
public class PurchaseHistoryEntity implements Serializable {

    private String transactionId;
    private String orderId;
    private String paymentMode;
    /**
     * amount is kept as a string; it is not summed or checked against the prices of the purchased
     * items.
     */
    private String amount;
    /**
     * date stays the raw string it was given, without parsing.
     */
    private String date;
    /**
     * promoDiscount is a boxed Double, so it is null when unset rather than 0.0. Unboxing a null
     * value into a double throws NullPointerException.
     */
    private Double promoDiscount;
    private String promoCode;
    private String pickrrTrackingId;
    /**
     * trackItemList and purchasedItemsList are returned as the same instances held, not copies,
     * and both are null until set.
     */
    private ArrayList<TrackItem> trackItemList;
    /**
     * items is a single string held apart from purchasedItemsList; nothing here keeps the two in
     * step.
     */
    private String items;
    private ArrayList<PurchaseItemEntity> purchasedItemsList;
    private String thumbnailUrl;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Double getPromoDiscount() {
        return promoDiscount;
    }

    public void setPromoDiscount(Double promoDiscount) {
        this.promoDiscount = promoDiscount;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getPickrrTrackingId() {
        return pickrrTrackingId;
    }

    public void setPickrrTrackingId(String pickrrTrackingId) {
        this.pickrrTrackingId = pickrrTrackingId;
    }

    public ArrayList<TrackItem> getTrackItemList() {
        return trackItemList;
    }

    public void setTrackItemList(ArrayList<TrackItem> trackItemList) {
        this.trackItemList = trackItemList;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public ArrayList<PurchaseItemEntity> getPurchasedItemsList() {
        return purchasedItemsList;
    }

    public void setPurchasedItemsList(ArrayList<PurchaseItemEntity> purchasedItemsList) {
        this.purchasedItemsList = purchasedItemsList;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
