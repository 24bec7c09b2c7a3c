/*
 * Carries one submitted assessment's report as four plain fields with getters and setters and no
 * logic; it is Serializable with no declared serialVersionUID, so its serialized form depends on
 * the current field set.
 */
package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * A report of a submitted assessment: its title, the report data and the message shown after submitting.
 */
public class AssessmentReportEntity implements Serializable {

    private String reportTitle;
    private String reportData;
    private String postSubmitMessage;
    /**
     * Primitive, so a report whose flag was never set reads as false rather than as missing.
     */
    private boolean instantReport;

    public String getReportTitle() {
        return reportTitle;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    public String getReportData() {
        return reportData;
    }

    public void setReportData(String reportData) {
        this.reportData = reportData;
    }

    public String getPostSubmitMessage() {
        return postSubmitMessage;
    }

    public void setPostSubmitMessage(String postSubmitMessage) {
        this.postSubmitMessage = postSubmitMessage;
    }

    public boolean isInstantReport() {
        return instantReport;
    }

    public void setInstantReport(boolean instantReport) {
        this.instantReport = instantReport;
    }
}
