/*
 * Groups a chapter's assessment ids and its goal entities. Both lists are null until they are set,
 * and the getters return the same list objects that were stored.
 */
package com.galridex.reader.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A chapter of an assessment subject: its name, its assessments and its goals.
 */
public class AssessmentChaptersEntity implements Serializable {

    private String chapterName;
    /**
     * Only the ids are kept here, not whole assessment entities.
     */
    private ArrayList<String> assessmentIdList;
    /**
     * Goals are stored as AssessmentGoalsEntity objects, in the order given.
     */
    private ArrayList<AssessmentGoalsEntity> goalList;

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public ArrayList<String> getAssessmentIdList() {
        return assessmentIdList;
    }

    public void setAssessmentIdList(ArrayList<String> assessmentIdList) {
        this.assessmentIdList = assessmentIdList;
    }

    public ArrayList<AssessmentGoalsEntity> getGoalList() {
        return goalList;
    }

    public void setGoalList(ArrayList<AssessmentGoalsEntity> goalList) {
        this.goalList = goalList;
    }
}
