package com.galridex.reader.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item in the shopping cart, as stored in the session and sent at checkout.
 */
public class ShoppingCartOrderEntity implements Serializable {
    private String itemJsonObject;
    private String subTotal;
    private String itemId;
    private String category;
    private String mrp;
    private String courseType;
    private String title;
    private String discount;
    private String itemType;
    private String thumbnailUrl;
    private boolean hasPhysicalGoods;
    private String recurPeriod;
    private String finalGstRate;
    private boolean freeTrial;
    private String setupFee;
    private boolean recurringCheckoutV2;

    public String getItemJsonObject() {
        return itemJsonObject;
    }

    public void setItemJsonObject(String itemJsonObject) {
        this.itemJsonObject = itemJsonObject;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public boolean getHasPhysicalGoods() {
        return hasPhysicalGoods;
    }

    public void setHasPhysicalGoods(boolean hasPhysicalGoods) {
        this.hasPhysicalGoods = hasPhysicalGoods;
    }

    public String getRecurPeriod() {
        return recurPeriod;
    }

    public void setRecurPeriod(String recurPeriod) {
        this.recurPeriod = recurPeriod;
    }

    public String getFinalGstRate() {
        return finalGstRate;
    }

    public void setFinalGstRate(String finalGstRate) {
        this.finalGstRate = finalGstRate;
    }

    public boolean isFreeTrial() {
        return freeTrial;
    }

    public void setFreeTrial(boolean freeTrial) {
        this.freeTrial = freeTrial;
    }

    public String getSetupFee() {
        return setupFee;
    }

    public void setSetupFee(String setupFee) {
        this.setupFee = setupFee;
    }

    public boolean isRecurringCheckoutV2() {
        return recurringCheckoutV2;
    }

    public void setRecurringCheckoutV2(boolean recurringCheckoutV2) {
        this.recurringCheckoutV2 = recurringCheckoutV2;
    }

}
