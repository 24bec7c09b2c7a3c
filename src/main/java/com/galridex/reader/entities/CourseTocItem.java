/*
 * Holds the state of one table-of-contents item as plain fields with getters and setters. Nothing
 * is derived, so flags such as locked, completed and live change only when a caller sets them. Two
 * setters write happeningSoon, and startTime is the only wrapper field, so it alone can be null.
 * It is Serializable with no declared serialVersionUID, so its serialized form depends on the
 * current fields.
 */
package com.galridex.reader.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of a course's table of contents (lesson, video, quiz, live class...) with its
 * progress, lock, drip and download state.
 */
public class CourseTocItem implements Serializable {
    private String id;
    /**
     * Any int is accepted; the setter does not clamp it to a range.
     */
    private int downloadProgress;
    private String downloadStatus;
    private String type;
    private String title;
    private String subTitle;
    private String testStatus;
    private boolean prerequisite;
    private boolean showDownloadIcon;
    private boolean completed;
    private boolean locked;
    private boolean newItem;
    private boolean happeningSoon;
    /**
     * Both drip times are longs that read 0 when never set, the same as a stored 0.
     */
    private long dripEndDate;
    private long dripdate;
    /**
     * dripDays and dripTotalDays are independent ints; nothing keeps one within the other.
     */
    private int dripDays;
    private boolean forceVideoCompletion;
    private String liveClassType;
    private String postId;
    private String activityDataJson;
    /**
     * A long, while videoDuration is an int, so a seek position can hold values beyond int range
     * that the duration cannot.
     */
    private long videoSeekPosition;
    private String videoType;
    /**
     * Separate from locked: setting one leaves the other unchanged, and each has its own getter.
     */
    private boolean locked2;
    private String postInstruction;
    private String commentId;
    private int videoDuration;
    private int resourceId;
    /**
     * Long, not long, so it is null until set; unboxing a null from getStartTime() into a long
     * throws NullPointerException.
     */
    private Long startTime;
    private int dripTotalDays;
    private boolean live;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int totalTimeSpent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(String testStatus) {
        this.testStatus = testStatus;
    }

    public boolean isPrerequisite() {
        return prerequisite;
    }

    public void setPrerequisite(boolean prerequisite) {
        this.prerequisite = prerequisite;
    }

    public boolean isShowDownloadIcon() {
        return showDownloadIcon;
    }

    public void setShowDownloadIcon(boolean showDownloadIcon) {
        this.showDownloadIcon = showDownloadIcon;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isNewItem() {
        return newItem;
    }

    public void setNewItem(boolean newItem) {
        this.newItem = newItem;
    }

    public boolean isHappeningSoon() {
        return happeningSoon;
    }

    public void setHappeningSoon(boolean happeningSoon) {
        this.happeningSoon = happeningSoon;
    }

    public long getDripEndDate() {
        return dripEndDate;
    }

    public void setDripEndDate(long dripEndDate) {
        this.dripEndDate = dripEndDate;
    }

    public long getDripdate() {
        return dripdate;
    }

    public void setDripdate(long dripdate) {
        this.dripdate = dripdate;
    }

    public int getDripDays() {
        return dripDays;
    }

    public void setDripDays(int dripDays) {
        this.dripDays = dripDays;
    }

    public boolean isForceVideoCompletion() {
        return forceVideoCompletion;
    }

    public void setForceVideoCompletion(boolean forceVideoCompletion) {
        this.forceVideoCompletion = forceVideoCompletion;
    }

    public String getLiveClassType() {
        return liveClassType;
    }

    public void setLiveClassType(String liveClassType) {
        this.liveClassType = liveClassType;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getActivityDataJson() {
        return activityDataJson;
    }

    public void setActivityDataJson(String activityDataJson) {
        this.activityDataJson = activityDataJson;
    }

    public long getVideoSeekPosition() {
        return videoSeekPosition;
    }

    public void setVideoSeekPosition(long videoSeekPosition) {
        this.videoSeekPosition = videoSeekPosition;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public boolean isLocked2() {
        return locked2;
    }

    public void setLocked2(boolean locked2) {
        this.locked2 = locked2;
    }

    public String getPostInstruction() {
        return postInstruction;
    }

    public void setPostInstruction(String postInstruction) {
        this.postInstruction = postInstruction;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Writes the same field as setHappeningSoon, so whichever of the two is called last decides
     * the value.
     */
    public void setIsHappeningSoon(boolean isHappeningSoon) {
        this.happeningSoon = isHappeningSoon;
    }

    /**
     * May return null when no start time was set; see startTime.
     */
    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public int getDripTotalDays() {
        return dripTotalDays;
    }

    public void setDripTotalDays(int dripTotalDays) {
        this.dripTotalDays = dripTotalDays;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }


    public int getTotalTimeSpent() {
        return totalTimeSpent;
    }

    public void setTotalTimeSpent(int totalTimeSpent) {
        this.totalTimeSpent = totalTimeSpent;
    }
}
