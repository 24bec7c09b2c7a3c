package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * One item of a course's table of contents (a video, PDF, quiz, live class, label...): what it is,
 * how far the learner got, whether it is locked or drip-scheduled, and its download state.
 */
public class CourseTocItem implements Serializable {

    private String id;
    private String title;
    private String subTitle;
    private String type;
    private int resourceId;
    private String activityDataJson;
    private String videoType;
    private int videoDuration;
    private long videoSeekPosition;
    private boolean forceVideoCompletion;
    private int totalTimeSpent;
    private String downloadStatus;
    private int downloadProgress;
    private boolean showDownloadIcon;
    private boolean completed;
    private boolean locked;
    private boolean locked2;
    private boolean prerequisite;
    private boolean newItem;
    private long dripdate;
    private long dripEndDate;
    private int dripDays;
    private int dripTotalDays;
    private String testStatus;
    private String postInstruction;
    private boolean live;
    private String liveClassType;
    private boolean happeningSoon;
    private Long startTime;
    private String commentId;
    private String postId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getActivityDataJson() {
        return activityDataJson;
    }

    public void setActivityDataJson(String activityDataJson) {
        this.activityDataJson = activityDataJson;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public long getVideoSeekPosition() {
        return videoSeekPosition;
    }

    public void setVideoSeekPosition(long videoSeekPosition) {
        this.videoSeekPosition = videoSeekPosition;
    }

    public boolean isForceVideoCompletion() {
        return forceVideoCompletion;
    }

    public void setForceVideoCompletion(boolean forceVideoCompletion) {
        this.forceVideoCompletion = forceVideoCompletion;
    }

    public int getTotalTimeSpent() {
        return totalTimeSpent;
    }

    public void setTotalTimeSpent(int totalTimeSpent) {
        this.totalTimeSpent = totalTimeSpent;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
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

    public boolean isLocked2() {
        return locked2;
    }

    public void setLocked2(boolean locked2) {
        this.locked2 = locked2;
    }

    public boolean isPrerequisite() {
        return prerequisite;
    }

    public void setPrerequisite(boolean prerequisite) {
        this.prerequisite = prerequisite;
    }

    public boolean isNewItem() {
        return newItem;
    }

    public void setNewItem(boolean newItem) {
        this.newItem = newItem;
    }

    public long getDripdate() {
        return dripdate;
    }

    public void setDripdate(long dripdate) {
        this.dripdate = dripdate;
    }

    public long getDripEndDate() {
        return dripEndDate;
    }

    public void setDripEndDate(long dripEndDate) {
        this.dripEndDate = dripEndDate;
    }

    public int getDripDays() {
        return dripDays;
    }

    public void setDripDays(int dripDays) {
        this.dripDays = dripDays;
    }

    public int getDripTotalDays() {
        return dripTotalDays;
    }

    public void setDripTotalDays(int dripTotalDays) {
        this.dripTotalDays = dripTotalDays;
    }

    public String getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(String testStatus) {
        this.testStatus = testStatus;
    }

    public String getPostInstruction() {
        return postInstruction;
    }

    public void setPostInstruction(String postInstruction) {
        this.postInstruction = postInstruction;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getLiveClassType() {
        return liveClassType;
    }

    public void setLiveClassType(String liveClassType) {
        this.liveClassType = liveClassType;
    }

    public boolean isHappeningSoon() {
        return happeningSoon;
    }

    public void setIsHappeningSoon(boolean happeningSoon) {
        this.happeningSoon = happeningSoon;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
