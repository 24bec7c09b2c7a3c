/*
 * Holds one saved question as plain string fields, with getters returning what the setters stored.
 * The ids are kept apart from the display text, so opening the quiz and showing the list read
 * different fields.
 */
package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * A bookmarked quiz question: the quiz and question it points to, the question text and when it was saved.
 */
public class QuestionBookMarkEntity implements Serializable {

    /**
     * id, courseId, quizId and questionId are stored independently; nothing checks that the
     * question belongs to that quiz or course.
     */
    private String id;
    private String courseId;
    private String quizId;
    private String quizTitle;
    private String questionId;
    private String questionText;
    /**
     * createdDate stays the raw string it was given; no parsing or ordering happens here.
     */
    private String createdDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getQuizId() {
        return quizId;
    }

    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    public String getQuizTitle() {
        return quizTitle;
    }

    public void setQuizTitle(String quizTitle) {
        this.quizTitle = quizTitle;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
