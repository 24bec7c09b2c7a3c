/*
 * Stores one notification's text and target as plain string fields. Every getter returns the last
 * value set, or null if none was, and nothing here validates the fields or links them to each
 * other.
 */
package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * A notification of the learner's inbox and where it leads.
 */
public class NotificationEntity implements Serializable {

    private String title;
    private String message;
    /**
     * date stays the raw string it was given; no parsing or time zone handling is done here.
     */
    private String date;
    private String category;
    /**
     * courseId and courseType are set independently, so either one may be null while the other is
     * filled.
     */
    private String courseId;
    private String courseType;
    /**
     * customImage and customIcon are separate strings with no fallback between them; each is null
     * until its own setter runs.
     */
    private String customImage;
    private String customIcon;
    /**
     * link and subLink are stored side by side with no rule tying one to the other, and either may
     * be null.
     */
    private String link;
    private String subLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getCustomImage() {
        return customImage;
    }

    public void setCustomImage(String customImage) {
        this.customImage = customImage;
    }

    public String getCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(String customIcon) {
        this.customIcon = customIcon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSubLink() {
        return subLink;
    }

    public void setSubLink(String subLink) {
        this.subLink = subLink;
    }
}
