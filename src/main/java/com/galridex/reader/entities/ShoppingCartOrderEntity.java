/*
 * Holds one cart line as plain mutable fields with get/set pairs and passes between Android
 * components as a Parcelable. Instead of writing fields one by one, writeToParcel turns the whole
 * object into a single Gson JSON string, and CREATOR parses that string back into a new instance,
 * so the two must stay in step. Any field Gson can see travels, and nothing else does. Adding a
 * field needs no parcel code, but a renamed field comes back as its default from JSON written
 * under the old name.
 */
package com.galridex.reader.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item in the shopping cart, as stored in the session and sent at checkout.
 */
public class ShoppingCartOrderEntity implements android.os.Parcelable {
    /**
     * Itself JSON text; as a String field it is written into the parcel's JSON as an escaped
     * string, not as a nested object, and comes back unchanged.
     */
    private String itemJsonObject;
    /**
     * Amounts, rates and fees in this class are text, so any arithmetic on them must parse first
     * and handle null, since a field never set stays null.
     */
    private String subTotal;
    private String itemId;
    private String category;
    private String mrp;
    private String courseType;
    private String title;
    private String discount;
    private String itemType;
    private String thumbnailUrl;
    /**
     * Booleans and ints missing from the JSON read back as false or 0, so a missing flag means off
     * and a missing count means zero.
     */
    private boolean hasPhysicalGoods;
    private String recurPeriod;
    private String finalGstRate;
    private boolean freeTrial;
    private String setupFee;
    private boolean recurringCheckoutV2;
    private String itemName;
    private boolean hidePackageRibbon;
    private int courseCountInPackage;
    private String publisher;
    private String priceWithoutTax;
    private String imageSrc;
    private boolean allowReview;
    private int totalRatings;
    private String rating;
    private int trialDays;
    private boolean actionPartPayment;
    /**
     * Held as text here, while ValidityVariantOld keeps the same name as an int, so parse it
     * before counting.
     */
    private String totalPayments;
    private String pricingPlanType;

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

    public boolean isHasPhysicalGoods() {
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

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public boolean isHidePackageRibbon() {
        return hidePackageRibbon;
    }

    public void setHidePackageRibbon(boolean hidePackageRibbon) {
        this.hidePackageRibbon = hidePackageRibbon;
    }

    public int getCourseCountInPackage() {
        return courseCountInPackage;
    }

    public void setCourseCountInPackage(int courseCountInPackage) {
        this.courseCountInPackage = courseCountInPackage;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPriceWithoutTax() {
        return priceWithoutTax;
    }

    public void setPriceWithoutTax(String priceWithoutTax) {
        this.priceWithoutTax = priceWithoutTax;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public boolean isAllowReview() {
        return allowReview;
    }

    public void setAllowReview(boolean allowReview) {
        this.allowReview = allowReview;
    }

    public int getTotalRatings() {
        return totalRatings;
    }

    public void setTotalRatings(int totalRatings) {
        this.totalRatings = totalRatings;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public int getTrialDays() {
        return trialDays;
    }

    public void setTrialDays(int trialDays) {
        this.trialDays = trialDays;
    }

    public boolean isActionPartPayment() {
        return actionPartPayment;
    }

    public void setActionPartPayment(boolean actionPartPayment) {
        this.actionPartPayment = actionPartPayment;
    }

    public String getTotalPayments() {
        return totalPayments;
    }

    public void setTotalPayments(String totalPayments) {
        this.totalPayments = totalPayments;
    }

    public String getPricingPlanType() {
        return pricingPlanType;
    }

    public void setPricingPlanType(String pricingPlanType) {
        this.pricingPlanType = pricingPlanType;
    }

    /**
     * Parcel reader required by Android's Parcelable contract; it consumes exactly the one string
     * that writeToParcel writes. Gson skips static fields by default, so this field never ends up
     * in the JSON.
     */
    public static final android.os.Parcelable.Creator<ShoppingCartOrderEntity> CREATOR = new android.os.Parcelable.Creator<ShoppingCartOrderEntity>() {
        @Override
        public ShoppingCartOrderEntity createFromParcel(android.os.Parcel in) {
            // Builds a fresh object through Gson rather than a constructor; if the parcel string
            // is null, Gson returns null instead of an entity, so callers can receive null.
            return new com.google.gson.Gson().fromJson(in.readString(), ShoppingCartOrderEntity.class);
        }

        @Override
        public ShoppingCartOrderEntity[] newArray(int size) {
            // Only allocates the array; every slot starts null until the framework fills it.
            return new ShoppingCartOrderEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only a string and no file descriptors.
        return 0;
    }

    /** The whole entity travels as its JSON form, the one the cart is stored in. */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Gson writes every non-static, non-transient instance field and skips those that are
        // null, so a null field reads back as null and an absent number as 0.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

}
