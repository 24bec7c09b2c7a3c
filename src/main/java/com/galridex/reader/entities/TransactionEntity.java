/*
 * Holds one transaction as ten plain string fields with get/set pairs and no checks, so every
 * value is text and reads null until set.
 */
package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * One payment transaction of the organisation: order, amount, status, channel, buyer and items.
 */
public class TransactionEntity implements Serializable {

    /**
     * Two identifiers, one for the transaction and one for the order, are stored independently;
     * nothing keeps them consistent.
     */
    private String txnId;
    private String orderId;
    /**
     * Amount is text, so totals need parsing first, and a null amount must be handled before
     * parsing.
     */
    private String amount;
    private String date;
    private String status;
    private String channel;
    private String userName;
    private String userPhone;
    private String profilePicUrl;
    /**
     * Items come as one string rather than a list; splitting it, if needed, is up to the reader.
     */
    private String items;

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }
}
