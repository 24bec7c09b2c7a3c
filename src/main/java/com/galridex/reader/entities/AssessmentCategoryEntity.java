/*
 * Holds one subject row of the assessments tab. All of its counts are strings, so a screen that
 * needs numbers must parse them; for example, a completed count of "3" over an assessment count of
 * "10".
 */
package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * One subject of the assessments tab with its counts; the counts are kept as the text shown.
 */
public class AssessmentCategoryEntity implements Serializable {

    private String subjectName;
    /**
     * Number of assessments, kept as text.
     */
    private String assessmentCount;
    private String chapterCount;
    private String goalsCount;
    /**
     * Number completed, kept as text.
     */
    private String completedCount;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getAssessmentCount() {
        return assessmentCount;
    }

    public void setAssessmentCount(String assessmentCount) {
        this.assessmentCount = assessmentCount;
    }

    public String getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(String chapterCount) {
        this.chapterCount = chapterCount;
    }

    public String getGoalsCount() {
        return goalsCount;
    }

    public void setGoalsCount(String goalsCount) {
        this.goalsCount = goalsCount;
    }

    public String getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(String completedCount) {
        this.completedCount = completedCount;
    }
}
