/*
 * Holds one subscription as plain mutable fields with get/set pairs and no checks, so any field
 * left unset reads as null, false or 0.
 */
package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * A subscription (membership plan) of the learner.
 */
public class SubscriptionEntity implements Serializable {

    /**
     * Two separate identifiers are kept side by side; nothing here links them, so code must pick
     * the one its call expects.
     */
    private String id;
    private String subscriptionId;
    private String title;
    private String plan;
    private String status;
    /**
     * Dates are kept as text in whatever form they were set; no parsing or ordering is done here,
     * so comparing them needs parsing first.
     */
    private String date;
    private String nextBillingDate;
    /**
     * Count held as an int, so 0 means either none paid or never set.
     */
    private int paidCount;
    private boolean memv1;
    private String thumbnailUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNextBillingDate() {
        return nextBillingDate;
    }

    public void setNextBillingDate(String nextBillingDate) {
        this.nextBillingDate = nextBillingDate;
    }

    public int getPaidCount() {
        return paidCount;
    }

    public void setPaidCount(int paidCount) {
        this.paidCount = paidCount;
    }

    public boolean isMemv1() {
        return memv1;
    }

    public void setMemv1(boolean memv1) {
        this.memv1 = memv1;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
