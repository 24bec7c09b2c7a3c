/*
 * Holds one affiliate entry, with a getter and a setter for each of its four string fields. Every
 * getter returns null until its setter is called.
 */
package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * One affiliate link or code: the course it points to, its title, cover and the link itself.
 */
public class AffiliateLinksEntity implements Serializable {

    /**
     * The course this link points to.
     */
    private String courseId;
    private String title;
    private String link;
    private String thumbnailUrl;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
