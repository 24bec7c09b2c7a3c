/*
 * Holds one goal's result as plain fields behind getters and setters with no logic, so each value
 * is whatever a caller last set, or null or 0 if none did. It is Serializable with no declared
 * serialVersionUID, so the runtime derives one from the class's shape, and adding or retyping a
 * field changes it.
 */
package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * One goal (topic) of an assessment report, with the learner's counts and marks in it.
 */
public class AssessmentGoalsEntity implements Serializable {

    private String goalTitle;
    /**
     * Kept as text and not linked to the counts: setting correctQuestions to 3 of totalQuestions 4
     * leaves this field unchanged, so a matching value must be set separately.
     */
    private String completePercentage;
    /**
     * The three counts are stored independently; nothing checks that correct, incorrect and
     * skipped add up to totalQuestions.
     */
    private int correctQuestions;
    private int incorrectQuestions;
    private int skipped;
    /**
     * Not checked against marksObtained, so an obtained value above the total is stored as given.
     */
    private int totalMarks;
    private int totalQuestions;
    private int marksObtained;

    public String getGoalTitle() {
        return goalTitle;
    }

    public void setGoalTitle(String goalTitle) {
        this.goalTitle = goalTitle;
    }

    public String getCompletePercentage() {
        return completePercentage;
    }

    public void setCompletePercentage(String completePercentage) {
        this.completePercentage = completePercentage;
    }

    public int getCorrectQuestions() {
        return correctQuestions;
    }

    public void setCorrectQuestions(int correctQuestions) {
        this.correctQuestions = correctQuestions;
    }

    public int getIncorrectQuestions() {
        return incorrectQuestions;
    }

    public void setIncorrectQuestions(int incorrectQuestions) {
        this.incorrectQuestions = incorrectQuestions;
    }

    public int getSkipped() {
        return skipped;
    }

    public void setSkipped(int skipped) {
        this.skipped = skipped;
    }

    public int getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(int totalMarks) {
        this.totalMarks = totalMarks;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public int getMarksObtained() {
        return marksObtained;
    }

    public void setMarksObtained(int marksObtained) {
        this.marksObtained = marksObtained;
    }
}
