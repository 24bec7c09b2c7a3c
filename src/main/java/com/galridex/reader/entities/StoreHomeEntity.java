/*
 * Keeps one home-screen section's data and its paging state in plain mutable fields. A caller sets
 * the query, sort and skip values, loads a page, and hands the result to addItemList, which grows
 * the stored list in place. The loading flag is only a stored boolean, so any guard against
 * overlapping loads must be kept by the caller that sets and reads it.
 */
package com.galridex.reader.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One section of the store home: its title, the items it shows and the query (with paging) that
 * loads more of them.
 */
public class StoreHomeEntity implements Serializable {
    private int titleIcon;
    private ArrayList<com.galridex.reader.models.LiveSessionModel> liveSessionsList;
    private boolean graphyCurated;
    /**
     * Returned and stored by reference; addItemList mutates this same list, so anyone holding it
     * from getItemList sees new pages appear.
     */
    private ArrayList<BookEntity> itemList;
    private String type;
    private String queryData;
    private String sortBy;
    private String filterLabel;
    private String title;
    private boolean loading;
    /**
     * Paging offset kept as an int; nothing here advances it, so the caller must update it after
     * each page.
     */
    private int skip;
    private int level;
    private String sortDir;
    private int marginTop;
    /**
     * Under Java serialization, each non-null list element and this section object must be
     * serializable as well, or writing fails.
     */
    private app.feed.StoreSection storeSection;

    public int getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(int titleIcon) {
        this.titleIcon = titleIcon;
    }

    public ArrayList<com.galridex.reader.models.LiveSessionModel> getLiveSessionsList() {
        return liveSessionsList;
    }

    public void setLiveSessionsList(ArrayList<com.galridex.reader.models.LiveSessionModel> liveSessionsList) {
        this.liveSessionsList = liveSessionsList;
    }

    public boolean isGraphyCurated() {
        return graphyCurated;
    }

    public void setGraphyCurated(boolean graphyCurated) {
        this.graphyCurated = graphyCurated;
    }

    public ArrayList<BookEntity> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<BookEntity> itemList) {
        this.itemList = itemList;
    }

    /** Appends a further page of items. */
    public void addItemList(ArrayList<BookEntity> items) {
        // Creates the list lazily so the first page works when none was set. For example, null
        // plus 10 items gives a list of 10, and a second page of 10 makes 20 in arrival order.
        // Passing null as items makes addAll throw NullPointerException.
        if (itemList == null) itemList = new ArrayList<>();
        itemList.addAll(items);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQueryData() {
        return queryData;
    }

    public void setQueryData(String queryData) {
        this.queryData = queryData;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public String getFilterLabel() {
        return filterLabel;
    }

    public void setFilterLabel(String filterLabel) {
        this.filterLabel = filterLabel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public void setIsLoading(boolean isLoading) {
        // Second setter for the same loading field; it and setLoading are interchangeable.
        this.loading = isLoading;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSortDir() {
        return sortDir;
    }

    public void setSortDir(String sortDir) {
        this.sortDir = sortDir;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public app.feed.StoreSection getStoreSection() {
        return storeSection;
    }

    public void setStoreSection(app.feed.StoreSection storeSection) {
        this.storeSection = storeSection;
    }

}
