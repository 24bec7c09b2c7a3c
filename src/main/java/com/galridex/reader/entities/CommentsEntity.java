/*
 * Holds one comment's data as plain fields with getters and setters and no logic. The flags
 * isAdmin and blockedUser are primitives, so an unset one reads as false.
 */
package com.galridex.reader.entities;

/**
 * One comment under a discussion post: the commenter, the comment's HTML, an optional image and
 * whether the commenter is an admin or blocked by the user.
 */
public class CommentsEntity implements java.io.Serializable {

    private String commentId;
    private String userId;
    private String name;
    private String profileUrl;
    /**
     * Stored as given, markup included; this class neither parses nor changes it.
     */
    private String commentHtml;
    private String time;
    private String imgUrl;
    /**
     * Width and height both start at 0 and are not checked, so a caller that divides by imgHeight,
     * for instance to scale the image, must handle 0, because int division by zero throws
     * ArithmeticException.
     */
    private int imgWidth;
    private int imgHeight;
    private boolean isAdmin;
    private boolean blockedUser;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public String getCommentHtml() {
        return commentHtml;
    }

    public void setCommentHtml(String commentHtml) {
        this.commentHtml = commentHtml;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    /**
     * The getter is isAdmin() and the setter is setIsAdmin(); both read and write the same isAdmin
     * field.
     */
    public boolean isAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public boolean isBlockedUser() {
        return blockedUser;
    }

    public void setBlockedUser(boolean blockedUser) {
        this.blockedUser = blockedUser;
    }
}
