/*
 * Holds one leaderboard row as a plain bean whose getters return whatever the setters last stored,
 * unchecked.
 */
package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * One row of a leaderboard.
 */
public class LeaderBoardEntity implements Serializable {

    private String name;
    /**
     * marksObtainer is a string, so any numeric comparison needs parsing first. rank is an int
     * that reads 0 until set.
     */
    private String marksObtainer;
    private int rank;
    private String profileImageUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMarksObtainer() {
        return marksObtainer;
    }

    public void setMarksObtainer(String marksObtainer) {
        this.marksObtainer = marksObtainer;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }
}
