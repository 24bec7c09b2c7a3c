/*
 * Records one submitted file with its notes, message, status and date as plain text fields behind
 * getters and setters, with no logic of its own.
 */
package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * One submission of an assignment and its review.
 */
public class AssignmentHistoryEntity implements Serializable {

    private String fileName;
    private String filePath;
    /**
     * As in AssignmentEntity, the size is text rather than a number.
     */
    private String fileSize;
    private String notes;
    private String message;
    private String status;
    /**
     * The date is an unparsed string, so sorting submissions by it compares characters, not points
     * in time.
     */
    private String date;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
