/*
 * Holds one assessment question and the learner's state for it as plain mutable fields: text and
 * solution keyed by language, options, marks, grouping and section position, and the answer and
 * bookmark flags. Nothing is computed here. Each boolean marker, such as firstQuestionOfGroup or
 * lastQuestionOfSection, reads exactly what was last set and is false by default. Lists and maps
 * are stored and returned by reference, so editing them through a getter changes the question.
 * Because the class is Serializable, every object it holds must be serializable when written out,
 * including each OptionsEntity and the chosen map implementations.
 */
package com.galridex.reader.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One question of an assessment: its text per language, options, marks, group and section, and the learner's answer and bookmark.
 */
public class QuestionEntity implements Serializable {

    private String questionId;
    private String questionType;
    private String section;
    /**
     * questionText, solutionText and encoding map a language key to a string, so one question
     * carries its languages side by side. HashMap.get on a missing key returns null, with no
     * fallback to another language.
     */
    private HashMap<String, String> questionText;
    private HashMap<String, String> solutionText;
    private HashMap<String, String> encoding;
    private String groupId;
    /**
     * groupText and groupInstruction are typed as Map rather than HashMap, so any Map
     * implementation can be set. When the question is serialized, that implementation must itself
     * be serializable.
     */
    private Map<String, String> groupText;
    private Map<String, String> groupInstruction;
    /**
     * options is public and is also reachable through getOptions and setOptions; all three paths
     * read and write the same list reference.
     */
    public ArrayList<OptionsEntity> options;
    private ArrayList<String> matchOptions;
    /**
     * correctOption and userAnswer are both plain strings, and this class never compares them.
     * Whether an answer is right is not stored here.
     */
    private String correctOption;
    private String answerRangeObj;
    private String objective;
    /**
     * userAnswer is null until set, which leaves it distinct from an empty string.
     */
    private String userAnswer;
    private String solutionRemark;
    /**
     * mark, partialMark and penalty are strings. Scoring with them needs parsing, and a null or
     * non-numeric value fails at that step, not when it is set here.
     */
    private String mark;
    private String partialMark;
    private String penalty;
    /**
     * bookMarkId is separate from the bookmark and bookmarkSaved flags; setting one of them never
     * changes the others.
     */
    private String bookMarkId;
    /**
     * reviseListColor is an int that reads 0 until set.
     */
    private int reviseListColor;
    private boolean active;
    private boolean bonusQuestion;
    private boolean bookmark;
    private boolean bookmarkSaved;
    /**
     * groupQuestion, firstQuestionOfGroup, firstQuestionOfSection and lastQuestionOfSection are
     * independent booleans. A one-question section, for example, is first and last only if both
     * setters are called with true.
     */
    private boolean groupQuestion;
    private boolean firstQuestionOfGroup;
    private boolean firstQuestionOfSection;
    private boolean lastQuestionOfSection;
    /**
     * multiLangual is not derived from the number of keys in questionText; it stays false until
     * set, even when several languages are present.
     */
    private boolean multiLangual;
    /**
     * showInstantSolution is stored as given, and nothing here reads it together with
     * solutionText.
     */
    private boolean showInstantSolution;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public HashMap<String, String> getQuestionText() {
        return questionText;
    }

    public void setQuestionText(HashMap<String, String> questionText) {
        this.questionText = questionText;
    }

    public HashMap<String, String> getSolutionText() {
        return solutionText;
    }

    public void setSolutionText(HashMap<String, String> solutionText) {
        this.solutionText = solutionText;
    }

    public HashMap<String, String> getEncoding() {
        return encoding;
    }

    public void setEncoding(HashMap<String, String> encoding) {
        this.encoding = encoding;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Map<String, String> getGroupText() {
        return groupText;
    }

    public void setGroupText(Map<String, String> groupText) {
        this.groupText = groupText;
    }

    public Map<String, String> getGroupInstruction() {
        return groupInstruction;
    }

    public void setGroupInstruction(Map<String, String> groupInstruction) {
        this.groupInstruction = groupInstruction;
    }

    public ArrayList<OptionsEntity> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<OptionsEntity> options) {
        this.options = options;
    }

    public ArrayList<String> getMatchOptions() {
        return matchOptions;
    }

    public void setMatchOptions(ArrayList<String> matchOptions) {
        this.matchOptions = matchOptions;
    }

    public String getCorrectOption() {
        return correctOption;
    }

    public void setCorrectOption(String correctOption) {
        this.correctOption = correctOption;
    }

    public String getAnswerRangeObj() {
        return answerRangeObj;
    }

    public void setAnswerRangeObj(String answerRangeObj) {
        this.answerRangeObj = answerRangeObj;
    }

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getSolutionRemark() {
        return solutionRemark;
    }

    public void setSolutionRemark(String solutionRemark) {
        this.solutionRemark = solutionRemark;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getPartialMark() {
        return partialMark;
    }

    public void setPartialMark(String partialMark) {
        this.partialMark = partialMark;
    }

    public String getPenalty() {
        return penalty;
    }

    public void setPenalty(String penalty) {
        this.penalty = penalty;
    }

    public String getBookMarkId() {
        return bookMarkId;
    }

    public void setBookMarkId(String bookMarkId) {
        this.bookMarkId = bookMarkId;
    }

    public int getReviseListColor() {
        return reviseListColor;
    }

    public void setReviseListColor(int reviseListColor) {
        this.reviseListColor = reviseListColor;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isBonusQuestion() {
        return bonusQuestion;
    }

    public void setBonusQuestion(boolean bonusQuestion) {
        this.bonusQuestion = bonusQuestion;
    }

    public boolean isBookmark() {
        return bookmark;
    }

    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }

    public boolean isBookmarkSaved() {
        return bookmarkSaved;
    }

    public void setBookmarkSaved(boolean bookmarkSaved) {
        this.bookmarkSaved = bookmarkSaved;
    }

    public boolean isGroupQuestion() {
        return groupQuestion;
    }

    public void setGroupQuestion(boolean groupQuestion) {
        this.groupQuestion = groupQuestion;
    }

    public boolean isFirstQuestionOfGroup() {
        return firstQuestionOfGroup;
    }

    public void setFirstQuestionOfGroup(boolean firstQuestionOfGroup) {
        this.firstQuestionOfGroup = firstQuestionOfGroup;
    }

    public boolean isFirstQuestionOfSection() {
        return firstQuestionOfSection;
    }

    public void setFirstQuestionOfSection(boolean firstQuestionOfSection) {
        this.firstQuestionOfSection = firstQuestionOfSection;
    }

    public boolean isLastQuestionOfSection() {
        return lastQuestionOfSection;
    }

    public void setLastQuestionOfSection(boolean lastQuestionOfSection) {
        this.lastQuestionOfSection = lastQuestionOfSection;
    }

    public boolean isMultiLangual() {
        return multiLangual;
    }

    public void setMultiLangual(boolean multiLangual) {
        this.multiLangual = multiLangual;
    }

    public boolean isShowInstantSolution() {
        return showInstantSolution;
    }

    public void setShowInstantSolution(boolean showInstantSolution) {
        this.showInstantSolution = showInstantSolution;
    }
}
