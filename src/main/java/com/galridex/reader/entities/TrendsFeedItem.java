package com.galridex.reader.entities;

/**
 * A trending hashtag of the discussions and how many posts use it.
 */
public class TrendsFeedItem {

    private String trendLabel;
    private String trendCount;

    public String getTrendLabel() {
        return trendLabel;
    }

    public void setTrendLabel(String trendLabel) {
        this.trendLabel = trendLabel;
    }

    public String getTrendCount() {
        return trendCount;
    }

    public void setTrendCount(String trendCount) {
        this.trendCount = trendCount;
    }
}
