package com.galridex.reader.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A section of a course's table of contents: its heading item and the items under it (none for
 * a section made without children, such as the certificate item).
 */
public class CourseTocParent implements Serializable, com.bignerdranch.expandablerecyclerview.model.Parent<CourseTocItem> {
    private final CourseTocItem item;
    private final List<CourseTocItem> childList;

    public CourseTocParent(CourseTocItem item, List<CourseTocItem> childList) {
        this.item = item;
        this.childList = childList == null ? new ArrayList<>() : childList;
    }

    public CourseTocItem getItem() {
        return item;
    }

    public List<CourseTocItem> getChildList() {
        return childList;
    }

    /** Sections start collapsed; the screen expands the one it opens on. */
    public boolean isInitiallyExpanded() {
        return false;
    }
}
