/*
 * Carries store data as plain mutable fields with get/set pairs and no logic of its own, so one
 * instance can serve as a tree node or as a course card depending on which fields a caller fills.
 * Getters hand back the stored references themselves, so changing a returned list changes this
 * object. Because it implements Serializable, Java serialization writes every field, including
 * both lists and whatever they contain.
 */
package com.galridex.reader.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One category of the store's category tree (its level, title, item count and the query that
 * lists its items), or a course card shown inside it.
 */
public class StoreCategoryEntity implements Serializable {
    private String title;
    /**
     * Depth in the category tree as an int; it reads 0 until set, which cannot be told apart from
     * a real level 0.
     */
    private int level;
    /**
     * Query text kept as given; this class never parses or checks it.
     */
    private String queryData;
    private int count;
    /**
     * Path of titles held by reference; the setter stores the caller's list and the getter returns
     * it, so no copy protects either side.
     */
    private ArrayList<String> breadCrum;
    /**
     * Raw list with no element type, so any object can be added and readers must cast, finding a
     * wrong type only at run time. For serialization every element must itself be Serializable, or
     * writing throws NotSerializableException.
     */
    private ArrayList itemList;
    private boolean productVariant;
    private String webUrlId;
    private boolean singleClickCheckout;
    private boolean hasPricingPlanV2;
    /**
     * Prices and the rating are text, so sorting or comparing them needs parsing first; compared
     * as text, "9" sorts after "10".
     */
    private String price;
    private String discount;
    private String priceWithoutTax;
    private String mrp;
    /**
     * Counts here mix types: userCount and coursesCountPackage are ints defaulting to 0, while
     * discussionCount is text that stays null until set.
     */
    private int userCount;
    private String discussionCount;
    private boolean allowReview;
    private String rating;
    private String thumbnailUrl;
    private String courseType;
    private int coursesCountPackage;
    private String publisher;
    /**
     * sortDir and sortBy are free text passed along as given; nothing here limits them to known
     * values.
     */
    private String sortDir;
    private String sortBy;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<String> getBreadCrum() {
        return breadCrum;
    }

    public void setBreadCrum(ArrayList<String> breadCrum) {
        this.breadCrum = breadCrum;
    }

    public ArrayList getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList itemList) {
        this.itemList = itemList;
    }

    public boolean isProductVariant() {
        return productVariant;
    }

    public void setProductVariant(boolean productVariant) {
        this.productVariant = productVariant;
    }

    public String getWebUrlId() {
        return webUrlId;
    }

    public void setWebUrlId(String webUrlId) {
        this.webUrlId = webUrlId;
    }

    public boolean isSingleClickCheckout() {
        return singleClickCheckout;
    }

    public void setSingleClickCheckout(boolean singleClickCheckout) {
        this.singleClickCheckout = singleClickCheckout;
    }

    public boolean isHasPricingPlanV2() {
        return hasPricingPlanV2;
    }

    public void setHasPricingPlanV2(boolean hasPricingPlanV2) {
        this.hasPricingPlanV2 = hasPricingPlanV2;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public String getDiscussionCount() {
        return discussionCount;
    }

    public void setDiscussionCount(String discussionCount) {
        this.discussionCount = discussionCount;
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

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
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

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getSortDir() {
        return sortDir;
    }

    public void setSortDir(String sortDir) {
        this.sortDir = sortDir;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

}
