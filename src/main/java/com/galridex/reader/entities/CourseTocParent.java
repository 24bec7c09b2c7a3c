package com.galridex.reader.entities;

import java.util.List;

import r6.b_2;

/**
 * A top-level row of a course's table of contents (a section or a standalone item) with the items
 * under it; rows start collapsed.
 */
public class CourseTocParent implements b_2<CourseTocItem> {

    private final CourseTocItem item;
    private final List<CourseTocItem> childList;

    public CourseTocParent(CourseTocItem item, List<CourseTocItem> childList) {
        this.item = item;
        this.childList = childList;
    }

    public CourseTocItem getItem() {
        return item;
    }

    @Override
    public List<CourseTocItem> getChildList() {
        return childList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
