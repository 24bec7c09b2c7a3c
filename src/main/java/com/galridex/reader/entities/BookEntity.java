/*
 * Holds a catalogue item as a flat set of fields, each behind a getter and setter, with no logic:
 * prices, flags, counts and JSON text are kept exactly as set. Prices and several counts are
 * Strings, the two lists are held by reference, and title and bookId are also public fields. It is
 * Serializable with no declared serialVersionUID, so serializing an item writes every field, both
 * lists included, and changing the field set changes the derived serial version.
 */
package com.galridex.reader.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A catalogue item (course, package, e-book, video) as the store, library and checkout screens
 * read and fill it; the item's raw JSON stays in bookJsonObject.
 */
public class BookEntity implements Serializable {
    /**
     * Public as well as behind getTitle and setTitle; both touch this one field, so a direct write
     * is what the getter returns.
     */
    public String title;
    /**
     * discount, priceWithoutTax, price and mrp are text, so any sum or comparison needs parsing
     * first, and an unset one is null.
     */
    private String discount;
    private String priceWithoutTax;
    private String price;
    private String mrp;
    private boolean freeTrialAvailableForHome;
    private boolean availableForMembership;
    /**
     * Primitive counts such as this default to 0, so an item never given a count reads the same as
     * one with a real count of 0.
     */
    private int userCount;
    private boolean allowReview;
    private String rating;
    private String publisher;
    private boolean productVariant;
    private String thumbnailUrl;
    private boolean availableOnAndroid;
    private String webUrlId;
    /**
     * Public like title; setBookId and a direct write change the same value.
     */
    public String bookId;
    /**
     * Null until set; serializing a BookEntity also serializes this list, which succeeds only if
     * every element in it is serializable.
     */
    private ArrayList<ProductVariantOld> productVariants;
    private String courseType;
    private int coursesCountPackage;
    private boolean sample;
    /**
     * sampleSectionJsonArray, bookJsonObject and courseTocItemsJsonArray hold text that this class
     * neither parses nor validates.
     */
    private String sampleSectionJsonArray;
    private boolean allowOffLine;
    private String validityType;
    private String bookIdExist;
    private String donloadStatus;
    private String bookJsonObject;
    private String author;
    private String bookType;
    private String subject;
    private boolean certificate;
    /**
     * A long that reads 0 when never set, the same as a stored 0.
     */
    private long instalmentValidTill;
    private boolean expired;
    private int liveTestCount;
    /**
     * The setter takes any int; no range is enforced here.
     */
    private int courseProgress;
    private String instalmentPlanId;
    private String courseTocItemsJsonArray;
    private boolean singleClickCheckout;
    private boolean hidePackageRibbon;
    /**
     * discussionCount and totalQuestionCount are text while liveTestCount and liveClassCount are
     * ints, so the two kinds cannot be added without parsing.
     */
    private String discussionCount;
    private String videoDuration;
    private boolean availableForMarket;
    private boolean selected;
    private String totalQuestionCount;
    /**
     * An int with no range check in its setter.
     */
    private int level;
    private String queryData;
    private boolean hasPricingPlanV2;
    private String videoUrl;
    private String category;
    private boolean freeTrial;
    private int trialDays;
    private String setupFee;
    private String productType;
    private boolean recurringCheckoutV2;
    private boolean actionPartPayment;
    private boolean hasPhysicalGoods;
    private String recurPeriod;
    /**
     * finalGstRate, setupFee and totalPayments are text as well, so arithmetic on them needs
     * parsing first.
     */
    private String finalGstRate;
    private int totalRatings;
    /**
     * Raw ArrayList: elements come back as Object and need a cast, and assigning it to a typed
     * list compiles only with an unchecked warning; serializing fails with
     * NotSerializableException if any element is not serializable.
     */
    private ArrayList coursesPackage;
    private boolean pricingPlanAdded;
    private boolean showValidity;
    private int liveClassCount;
    private String priceEndingLabel;
    private String totalPayments;
    private String pricingPlanType;
    private String description;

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

    public String getPriceWithoutTax() {
        return priceWithoutTax;
    }

    public void setPriceWithoutTax(String priceWithoutTax) {
        this.priceWithoutTax = priceWithoutTax;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public boolean isFreeTrialAvailableForHome() {
        return freeTrialAvailableForHome;
    }

    public void setFreeTrialAvailableForHome(boolean freeTrialAvailableForHome) {
        this.freeTrialAvailableForHome = freeTrialAvailableForHome;
    }

    public boolean isAvailableForMembership() {
        return availableForMembership;
    }

    public void setAvailableForMembership(boolean availableForMembership) {
        this.availableForMembership = availableForMembership;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public boolean isAllowReview() {
        return allowReview;
    }

    public void setAllowReview(boolean allowReview) {
        this.allowReview = allowReview;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public boolean isProductVariant() {
        return productVariant;
    }

    public void setProductVariant(boolean productVariant) {
        this.productVariant = productVariant;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public boolean isAvailableOnAndroid() {
        return availableOnAndroid;
    }

    public void setAvailableOnAndroid(boolean availableOnAndroid) {
        this.availableOnAndroid = availableOnAndroid;
    }

    public String getWebUrlId() {
        return webUrlId;
    }

    public void setWebUrlId(String webUrlId) {
        this.webUrlId = webUrlId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Returns the stored list, not a copy, so changes made through it alter this entity.
     */
    public ArrayList<ProductVariantOld> getProductVariants() {
        return productVariants;
    }

    /**
     * Stores the caller's list itself, so the caller's later changes to it show here.
     */
    public void setProductVariants(ArrayList<ProductVariantOld> productVariants) {
        this.productVariants = productVariants;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public int getCoursesCountPackage() {
        return coursesCountPackage;
    }

    public void setCoursesCountPackage(int coursesCountPackage) {
        this.coursesCountPackage = coursesCountPackage;
    }

    public boolean isSample() {
        return sample;
    }

    public void setSample(boolean sample) {
        this.sample = sample;
    }

    public String getSampleSectionJsonArray() {
        return sampleSectionJsonArray;
    }

    public void setSampleSectionJsonArray(String sampleSectionJsonArray) {
        this.sampleSectionJsonArray = sampleSectionJsonArray;
    }

    public boolean isAllowOffLine() {
        return allowOffLine;
    }

    public void setAllowOffLine(boolean allowOffLine) {
        this.allowOffLine = allowOffLine;
    }

    public String getValidityType() {
        return validityType;
    }

    public void setValidityType(String validityType) {
        this.validityType = validityType;
    }

    public String getBookIdExist() {
        return bookIdExist;
    }

    public void setBookIdExist(String bookIdExist) {
        this.bookIdExist = bookIdExist;
    }

    public String getDonloadStatus() {
        return donloadStatus;
    }

    public void setDonloadStatus(String donloadStatus) {
        this.donloadStatus = donloadStatus;
    }

    public String getBookJsonObject() {
        return bookJsonObject;
    }

    public void setBookJsonObject(String bookJsonObject) {
        this.bookJsonObject = bookJsonObject;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean isCertificate() {
        return certificate;
    }

    public void setCertificate(boolean certificate) {
        this.certificate = certificate;
    }

    public long getInstalmentValidTill() {
        return instalmentValidTill;
    }

    public void setInstalmentValidTill(long instalmentValidTill) {
        this.instalmentValidTill = instalmentValidTill;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public int getLiveTestCount() {
        return liveTestCount;
    }

    public void setLiveTestCount(int liveTestCount) {
        this.liveTestCount = liveTestCount;
    }

    public int getCourseProgress() {
        return courseProgress;
    }

    public void setCourseProgress(int courseProgress) {
        this.courseProgress = courseProgress;
    }

    public String getInstalmentPlanId() {
        return instalmentPlanId;
    }

    public void setInstalmentPlanId(String instalmentPlanId) {
        this.instalmentPlanId = instalmentPlanId;
    }

    public String getCourseTocItemsJsonArray() {
        return courseTocItemsJsonArray;
    }

    public void setCourseTocItemsJsonArray(String courseTocItemsJsonArray) {
        this.courseTocItemsJsonArray = courseTocItemsJsonArray;
    }

    public boolean isSingleClickCheckout() {
        return singleClickCheckout;
    }

    public void setSingleClickCheckout(boolean singleClickCheckout) {
        this.singleClickCheckout = singleClickCheckout;
    }

    public boolean isHidePackageRibbon() {
        return hidePackageRibbon;
    }

    public void setHidePackageRibbon(boolean hidePackageRibbon) {
        this.hidePackageRibbon = hidePackageRibbon;
    }

    public String getDiscussionCount() {
        return discussionCount;
    }

    public void setDiscussionCount(String discussionCount) {
        this.discussionCount = discussionCount;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public boolean isAvailableForMarket() {
        return availableForMarket;
    }

    public void setAvailableForMarket(boolean availableForMarket) {
        this.availableForMarket = availableForMarket;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTotalQuestionCount() {
        return totalQuestionCount;
    }

    public void setTotalQuestionCount(String totalQuestionCount) {
        this.totalQuestionCount = totalQuestionCount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getQueryData() {
        return queryData;
    }

    public void setQueryData(String queryData) {
        this.queryData = queryData;
    }

    public boolean isHasPricingPlanV2() {
        return hasPricingPlanV2;
    }

    public void setHasPricingPlanV2(boolean hasPricingPlanV2) {
        this.hasPricingPlanV2 = hasPricingPlanV2;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isFreeTrial() {
        return freeTrial;
    }

    public void setFreeTrial(boolean freeTrial) {
        this.freeTrial = freeTrial;
    }

    public int getTrialDays() {
        return trialDays;
    }

    public void setTrialDays(int trialDays) {
        this.trialDays = trialDays;
    }

    public String getSetupFee() {
        return setupFee;
    }

    public void setSetupFee(String setupFee) {
        this.setupFee = setupFee;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public boolean isRecurringCheckoutV2() {
        return recurringCheckoutV2;
    }

    public void setRecurringCheckoutV2(boolean recurringCheckoutV2) {
        this.recurringCheckoutV2 = recurringCheckoutV2;
    }

    public boolean isActionPartPayment() {
        return actionPartPayment;
    }

    public void setActionPartPayment(boolean actionPartPayment) {
        this.actionPartPayment = actionPartPayment;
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

    public int getTotalRatings() {
        return totalRatings;
    }

    public void setTotalRatings(int totalRatings) {
        this.totalRatings = totalRatings;
    }

    /**
     * Returns the same raw list that is stored; reading an element gives an Object.
     */
    public ArrayList getCoursesPackage() {
        return coursesPackage;
    }

    public void setCoursesPackage(ArrayList coursesPackage) {
        this.coursesPackage = coursesPackage;
    }

    public boolean isPricingPlanAdded() {
        return pricingPlanAdded;
    }

    public void setPricingPlanAdded(boolean pricingPlanAdded) {
        this.pricingPlanAdded = pricingPlanAdded;
    }

    public boolean isShowValidity() {
        return showValidity;
    }

    public void setShowValidity(boolean showValidity) {
        this.showValidity = showValidity;
    }

    public int getLiveClassCount() {
        return liveClassCount;
    }

    public void setLiveClassCount(int liveClassCount) {
        this.liveClassCount = liveClassCount;
    }

    public String getPriceEndingLabel() {
        return priceEndingLabel;
    }

    public void setPriceEndingLabel(String priceEndingLabel) {
        this.priceEndingLabel = priceEndingLabel;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
