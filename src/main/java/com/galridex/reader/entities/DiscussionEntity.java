/*
 * Holds one feed post as a mutable bean. Each getter returns its field exactly as stored and each
 * setter overwrites it, with no checks, defaults or derived values. Because the class is
 * Serializable, every object held in its fields must also be serializable when the post is written
 * out, and that includes each element of the comments list.
 */
package com.galridex.reader.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A discussion post with its comments, as the discussion feed shows it.
 */
public class DiscussionEntity implements Serializable {
    /**
     * The getter hands out this same list instance, not a copy, so adding or removing comments
     * through it changes this post. The field is null until setComments runs.
     */
    private ArrayList<CommentsEntity> comments;
    private String profileImageUrl;
    private String name;
    private String postHtml;
    /**
     * Width and height are separate ints that read 0 when never set; nothing here ties them to
     * imgUrl or checks that they are positive.
     */
    private int imgWidth;
    private String imgUrl;
    /**
     * createdDate stays the raw string it was given; no parsing or format check happens in this
     * class.
     */
    private String createdDate;
    private boolean pinned;
    private boolean blockedUser;
    private String ownerId;
    private String feedId;
    /**
     * Both setAdmin and setIsAdmin write this field, so either setter name changes what isAdmin
     * returns.
     */
    private boolean admin;
    private String courseItemTitle;
    private int imgHeight;
    private String courseId;

    public ArrayList<CommentsEntity> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CommentsEntity> comments) {
        this.comments = comments;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPostHtml() {
        return postHtml;
    }

    public void setPostHtml(String postHtml) {
        this.postHtml = postHtml;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isBlockedUser() {
        return blockedUser;
    }

    public void setBlockedUser(boolean blockedUser) {
        this.blockedUser = blockedUser;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public String getCourseItemTitle() {
        return courseItemTitle;
    }

    public void setCourseItemTitle(String courseItemTitle) {
        this.courseItemTitle = courseItemTitle;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.admin = isAdmin;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

}
