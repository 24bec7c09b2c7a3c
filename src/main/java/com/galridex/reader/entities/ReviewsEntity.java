/*
 * Holds one review's author, text, rating, date and flags as plain fields. Each getter returns
 * what its setter last stored, with no validation.
 */
package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * A review of a course.
 */
public class ReviewsEntity implements Serializable {

    private String id;
    private String ownerName;
    private String reviewTextm;
    /**
     * rating is a float that reads 0.0 until set; nothing here limits it to a range.
     */
    private float rating;
    /**
     * createdDate stays the raw string it was given.
     */
    private String createdDate;
    private String profileImageUrl;
    /**
     * myReview, verifiedPurchase and featured are independent flags, each false until its own
     * setter runs.
     */
    private boolean myReview;
    private boolean verifiedPurchase;
    private boolean featured;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getReviewTextm() {
        return reviewTextm;
    }

    public void setReviewTextm(String reviewTextm) {
        this.reviewTextm = reviewTextm;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public boolean isMyReview() {
        return myReview;
    }

    public void setMyReview(boolean myReview) {
        this.myReview = myReview;
    }

    public boolean isVerifiedPurchase() {
        return verifiedPurchase;
    }

    public void setVerifiedPurchase(boolean verifiedPurchase) {
        this.verifiedPurchase = verifiedPurchase;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }
}
