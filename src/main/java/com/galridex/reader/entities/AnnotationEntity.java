/*
 * Holds one reader annotation in plain bean form. The fields are strings except for the note flag,
 * which is false, meaning a highlight, until setIsNote(true) is called.
 */
package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * A highlight or note in a book section (sectionId), with the selected text, the note's text
 * (postText, for notes) and the segments that locate it in the section.
 */
public class AnnotationEntity implements Serializable {

    private String id;
    private String sectionId;
    /**
     * The location in the section is kept as a single string, whose format this class does not
     * interpret.
     */
    private String segments;
    private String selectedText;
    private String postText;
    /**
     * The date is a string and is never parsed here.
     */
    private String createdDate;
    private String color;
    private boolean note;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSegments() {
        return segments;
    }

    public void setSegments(String segments) {
        this.segments = segments;
    }

    public String getSelectedText() {
        return selectedText;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    public String getPostText() {
        return postText;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isNote() {
        return note;
    }

    /**
     * The setter is named setIsNote while the getter is isNote.
     */
    public void setIsNote(boolean note) {
        this.note = note;
    }
}
