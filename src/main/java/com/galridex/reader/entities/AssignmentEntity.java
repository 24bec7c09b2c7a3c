/*
 * Holds one assignment and its submissions as plain fields with no logic. The only nesting is
 * historyList, whose AssignmentHistoryEntity items are also Serializable, so serializing an
 * assignment writes its whole history with it.
 */
package com.galridex.reader.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An assignment of a course: its instructions, the template file and the learner's submissions.
 */
public class AssignmentEntity implements Serializable {

    private String title;
    /**
     * Both HTML fields are stored as given, markup included; nothing here parses or alters them.
     */
    private String instructionsHtml;
    private String confirmationHtml;
    private String fileName;
    private String filePath;
    /**
     * The size is text, not a number, so it cannot be compared or summed without parsing first.
     */
    private String fileSize;
    private String status;
    private boolean report;
    /**
     * Null until setHistoryList is called, so readers must handle null as well as an empty list.
     */
    private ArrayList<AssignmentHistoryEntity> historyList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInstructionsHtml() {
        return instructionsHtml;
    }

    public void setInstructionsHtml(String instructionsHtml) {
        this.instructionsHtml = instructionsHtml;
    }

    public String getConfirmationHtml() {
        return confirmationHtml;
    }

    public void setConfirmationHtml(String confirmationHtml) {
        this.confirmationHtml = confirmationHtml;
    }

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * entity.
     */
    public ArrayList<AssignmentHistoryEntity> getHistoryList() {
        return historyList;
    }

    /**
     * Keeps the caller's list object, so later changes the caller makes to that list show here
     * too.
     */
    public void setHistoryList(ArrayList<AssignmentHistoryEntity> historyList) {
        this.historyList = historyList;
    }
}
