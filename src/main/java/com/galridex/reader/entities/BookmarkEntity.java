/*
 * Stores one page bookmark as plain fields, linking a course and an item by their string ids to a
 * page and a note. It holds no logic and is Serializable with no declared serialVersionUID.
 */
package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * A bookmark of a page of a course item (PDF), with the learner's note on it.
 */
public class BookmarkEntity implements Serializable {

    private String id;
    private String courseId;
    private String itemId;
    private String itemTitle;
    /**
     * An int that defaults to 0 when never set, so an unset page and a stored 0 look the same.
     */
    private int pageNumber;
    private String notes;
    /**
     * Kept as text; ordering bookmarks by this string compares characters, not points in time.
     */
    private String createdDate;
    private String thumbnailUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
