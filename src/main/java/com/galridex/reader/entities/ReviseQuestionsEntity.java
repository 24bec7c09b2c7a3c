package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * A question in the revise (review) list of the assessment player, with its number and answer status.
 */
public class ReviseQuestionsEntity implements Serializable {

    private String questionId;
    private int questionNo;
    private String questionStatus;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(int questionNo) {
        this.questionNo = questionNo;
    }

    public String getQuestionStatus() {
        return questionStatus;
    }

    public void setQuestionStatus(String questionStatus) {
        this.questionStatus = questionStatus;
    }
}
