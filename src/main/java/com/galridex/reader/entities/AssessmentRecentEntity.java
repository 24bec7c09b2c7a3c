package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * A recent assessment attempt. The total marks are null when the report has none; the score is then taken out of three per question. The id and title are also read as fields.
 */
public class AssessmentRecentEntity implements Serializable {

    private String id;
    public String assessmentId;
    public String assessmentTitle;
    private String assessmentType;
    private Integer assessmentTotalMarks;
    private Double marksObtained;
    private int totalQuestions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public String getAssessmentTitle() {
        return assessmentTitle;
    }

    public void setAssessmentTitle(String assessmentTitle) {
        this.assessmentTitle = assessmentTitle;
    }

    public String getAssessmentType() {
        return assessmentType;
    }

    public void setAssessmentType(String assessmentType) {
        this.assessmentType = assessmentType;
    }

    public Integer getAssessmentTotalMarks() {
        return assessmentTotalMarks;
    }

    public void setAssessmentTotalMarks(Integer assessmentTotalMarks) {
        this.assessmentTotalMarks = assessmentTotalMarks;
    }

    public Double getMarksObtained() {
        return marksObtained;
    }

    public void setMarksObtained(Double marksObtained) {
        this.marksObtained = marksObtained;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }
}
