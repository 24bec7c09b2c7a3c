package com.galridex.reader.fragments;

/**
 * The courses tab of the search results: the store item list, given ITEM_TYPE "courses", the
 * search flag and the query in its arguments.
 */
public class CoursesFragment extends StoreItemsFragment {
}
