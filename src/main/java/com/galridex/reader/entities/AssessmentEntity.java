/*
 * Holds one assessment as listed: its identity, type and status, timing, question count,
 * instructions, whether results are shown, and store details such as author, publisher, cover,
 * discount and price. Every value except showResult is a string and is never parsed here, and
 * every getter returns null until its setter is called.
 */
package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * An assessment of a subject or course, as listed before it is started.
 */
public class AssessmentEntity implements Serializable {

    /**
     * assessmentId and title are public, so callers can set them directly as well as through their
     * setters.
     */
    public String assessmentId;
    public String title;
    private String type;
    private String subject;
    private String status;
    /**
     * Start time and total time are kept as text, in whatever form they arrive.
     */
    private String startTime;
    private String totalTime;
    /**
     * The question count is kept as text.
     */
    private String totalQuestionCount;
    /**
     * This is a string, not a boolean, so whoever reads it must compare the text.
     */
    private String isAttempted;
    private String preInstruction;
    private String postInstruction;
    /**
     * Defaults to false until it is set.
     */
    private boolean showResult;
    private String author;
    private String publisher;
    private String thumbnailUrl;
    /**
     * The discount and the price (mrp) are text, and no price is computed here.
     */
    private String discount;
    private String mrp;

    public String getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getTotalQuestionCount() {
        return totalQuestionCount;
    }

    public void setTotalQuestionCount(String totalQuestionCount) {
        this.totalQuestionCount = totalQuestionCount;
    }

    public String getIsAttempted() {
        return isAttempted;
    }

    public void setIsAttempted(String isAttempted) {
        this.isAttempted = isAttempted;
    }

    public String getPreInstruction() {
        return preInstruction;
    }

    public void setPreInstruction(String preInstruction) {
        this.preInstruction = preInstruction;
    }

    public String getPostInstruction() {
        return postInstruction;
    }

    public void setPostInstruction(String postInstruction) {
        this.postInstruction = postInstruction;
    }

    public boolean isShowResult() {
        return showResult;
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }

    public String getAuthor() { return author; }

    public void setAuthor(String author) { this.author = author; }

    public String getPublisher() { return publisher; }

    public void setPublisher(String publisher) { this.publisher = publisher; }

    public String getThumbnailUrl() { return thumbnailUrl; }

    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }

    public String getDiscount() { return discount; }

    public void setDiscount(String discount) { this.discount = discount; }

    public String getMrp() { return mrp; }

    public void setMrp(String mrp) { this.mrp = mrp; }
}
