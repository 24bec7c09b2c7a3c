package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * A subject tag of the eBook list; one is selected at a time.
 */
public class SubjectCategoryEntity implements Serializable {

    private String title;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
