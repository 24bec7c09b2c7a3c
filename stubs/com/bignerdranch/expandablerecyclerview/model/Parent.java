// Stands in for the expandable-RecyclerView library's Parent (served only for the old support
// RecyclerView, not AndroidX's): a row that owns child rows.
package com.bignerdranch.expandablerecyclerview.model;

import java.util.List;

public interface Parent<C> {

    List<C> getChildList();

    boolean isInitiallyExpanded();
}
