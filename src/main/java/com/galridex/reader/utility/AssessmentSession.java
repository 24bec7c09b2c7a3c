/*
 * Keeps the state of one assessment run in a single lazily created shared object: the question
 * list, the answers keyed by question id, the stored responses, the section records and many
 * display flags. After setQuestions, initAnswers gives each question an empty answer array, and
 * putAnswer then replaces those arrays. Question lookups scan the list by section, objective or
 * id. Section lookups find the first QuizSection whose book title equals the name and read or move
 * its position and totals. reset and resetInstance replace the shared object, so callers should
 * fetch it again through getInstance afterwards.
 */
package com.galridex.reader.utility;

import com.galridex.reader.entities.QuestionEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentSession {
    private String courseId;
    private boolean completed;
    private String orgId;
    private int attempts;
    private int score;
    private boolean paused;
    private long elapsedTime;
    private boolean finished;
    private boolean bookmarked;
    private String userName = "";

    /**
     * Maps an id to a stored JSON object. It stays null until setResponses or the first
     * putResponse, and the read and remove methods treat null as empty.
     */
    private JSONObject responses;
    /**
     * Raw list whose elements are cast to QuestionEntity wherever they are read. It is null until
     * setQuestions, so findQuestion, initAnswers and the index scans throw NullPointerException
     * before then.
     */
    private ArrayList questions;
    /**
     * Maps each question id to a JSONArray of answers. It is null until initAnswers or setAnswers,
     * and clearAnswers and reset set it back to null.
     */
    private JSONObject answers;
    private long startTime = 0L;
    private HashMap answerMap = new HashMap();

    /**
     * The one shared object handed out by getInstance. reset and resetInstance clear it or replace
     * it.
     */
    private static AssessmentSession instance;
    private String lastAnswerId = "";
    private int currentIndex;
    private boolean showResult = false;
    private boolean showHint = false;
    private boolean reviewing = false;
    private String selectedId = "";
    private boolean showSolutions = false;
    private boolean markedForReview = false;
    private String activityTitle = "";
    private String assessmentTitle = "";
    private String subtitle = "";
    private boolean flagged;
    private ArrayList bookmarks = new ArrayList();
    private ArrayList reviewList = new ArrayList();
    private long remainingTime;
    private boolean timed;
    /**
     * Raw list read as QuizSection records. The section lookups compare each record's book title
     * with exact, case-sensitive equality.
     */
    private ArrayList sectionRecords;
    private int sectionIndex;
    protected String currentSection;
    private boolean groupBySection;
    private JSONObject savedState;
    private boolean reviewEnabled;
    private String pendingSection = "";
    private String lastSelection = "";
    private boolean locked;

    /**
     * Creates the object on the first call and returns the same one until reset or resetInstance
     * replaces it.
     */
    public static AssessmentSession getInstance() {
        if (instance == null) {
            instance = new AssessmentSession();
        }
        return instance;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isMarkedForReview() {
        return markedForReview;
    }

    public void setMarkedForReview(boolean markedForReview) {
        this.markedForReview = markedForReview;
    }

    public boolean isReviewing() {
        return reviewing;
    }

    public void setReviewing(boolean reviewing) {
        this.reviewing = reviewing;
    }

    public boolean isShowHint() {
        return showHint;
    }

    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
    }

    public boolean isShowResult() {
        return showResult;
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }

    public String getLastAnswerId() {
        return lastAnswerId;
    }

    public void setLastAnswerId(String lastAnswerId) {
        this.lastAnswerId = lastAnswerId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Makes the same choice as findQuestionIndex: the section label when grouping by section,
     * otherwise the objective. This keeps labels and index lookups consistent. An index outside
     * the list throws.
     */
    public String getQuestionLabel(int index) {
        if (this.groupBySection) {
            return ((QuestionEntity) this.questions.get(index)).getSection();
        } else {
            return ((QuestionEntity) this.questions.get(index)).getObjective();
        }
    }

    public HashMap getAnswerMap() {
        return answerMap;
    }

    public void setAnswerMap(HashMap answerMap) {
        this.answerMap = answerMap;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getAssessmentTitle() {
        return assessmentTitle;
    }

    public void setAssessmentTitle(String assessmentTitle) {
        this.assessmentTitle = assessmentTitle;
    }

    public boolean isShowSolutions() {
        return showSolutions;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * JSONObject.getJSONArray throws JSONException when the id is absent or its value is not an
     * array. It throws NullPointerException if answers was never set.
     */
    public JSONArray getAnswerArray(String id) throws JSONException {
        return answers.getJSONArray(id);
    }

    public void setShowSolutions(boolean showSolutions) {
        this.showSolutions = showSolutions;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public JSONObject getAnswers() {
        return answers;
    }

    public void setAnswers(JSONObject answers) {
        this.answers = answers;
    }

    /**
     * Replaces any existing answers with one empty array per question. For three questions with
     * ids a, b and c, the result is {"a":[],"b":[],"c":[]}. Questions that share an id end up with
     * a single key, because put overwrites. The question list must already be set.
     */
    public void initAnswers() throws JSONException {
        answers = new JSONObject();

        for(int i =0 ;i < questions.size(); i++) {
            QuestionEntity qe = (QuestionEntity) questions.get(i);
            answers.put(qe.getQuestionId(), new JSONArray());
        }

    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public boolean isTimed() {
        return timed;
    }

    public void setTimed(boolean timed) {
        this.timed = timed;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * Clears the question list and answers, then drops the static instance so the next getInstance
     * builds a fresh object. This object stays usable only until then.
     */
    public void reset() {
        // The guard reads the static field, so this does nothing once the shared object has
        // already been dropped. clearQuestions empties the list object passed to setQuestions, so
        // any caller still holding that list sees it emptied too.
        if (instance != null) {
            clearQuestions();
            answers = null;
            instance = null;
        }
    }

    /**
     * Builds a new object without clearing the old one. Code still holding the old reference keeps
     * its questions, answers and flags.
     */
    public static AssessmentSession resetInstance() {
        if (instance != null) {
            instance = null;
        }
        instance = new AssessmentSession();
        return instance;
    }

    /**
     * Returns null in two cases: when nothing was ever stored, and when this id has no entry.
     */
    public JSONObject getResponse(String id) throws JSONException {
        if(this.responses == null) return null;
        if(this.responses.has(id)) return this.responses.getJSONObject(id);
        return null;
    }

    public void setResponses(JSONObject responses) {
        this.responses = responses;
    }

    /**
     * Creates the map on first use. A second call with the same id overwrites the earlier object.
     */
    public void putResponse(String id, JSONObject response) throws JSONException {
        if(this.responses == null) this.responses = new JSONObject();
        this.responses.put(id, response);
    }

    /**
     * Does nothing when the map or the id is absent.
     */
    public void removeResponse(String id) {
        if(this.responses == null) return;
        if(this.responses.has(id)) this.responses.remove(id);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * Overwrites the array stored for this id. The answers map must exist first, via initAnswers
     * or setAnswers, or this throws NullPointerException.
     */
    public void putAnswer(String id, JSONArray answer) throws JSONException {
        answers.put(id, answer);
    }

    public void clearAnswers() {
        answers = null;
    }

    /**
     * Empties the list in place instead of dropping it, so getQuestionCount returns 0 afterwards
     * rather than relying on a null check.
     */
    public void clearQuestions() {
        if (questions != null) {
            questions.clear();
        }
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setQuestions(ArrayList questions) {
        this.questions = questions;
    }

    public ArrayList getBookmarks() {
        return bookmarks;
    }

    public void setBookmarks(ArrayList bookmarks) {
        this.bookmarks = bookmarks;
    }

    public ArrayList getReviewList() {
        return reviewList;
    }

    public void setReviewList(ArrayList reviewList) {
        this.reviewList = reviewList;
    }

    public long getRemainingTime() {
        return remainingTime;
    }


    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public void setSectionRecords(ArrayList sections) {
        this.sectionRecords = sections;
    }

    /**
     * Returns the first record whose getCompleted is true, or the first record when none is. For
     * records [A, B completed, C completed] it returns B; for [A, B] with neither completed it
     * returns A. A null or empty record list throws, so callers can check hasSectionRecords first.
     */
    public QuizSection getActiveSection() {
        ArrayList<QuizSection> groups = this.sectionRecords;
        QuizSection sg = groups.get(0);

        for(QuizSection sectionGroup : groups) {
            if(sectionGroup.getCompleted()) {
                sg = sectionGroup;
                break;
            }
        }
        return sg;
    }

    public boolean isGroupBySection() {
        return groupBySection;
    }

    public void setGroupBySection(boolean groupBySection) {
        this.groupBySection = groupBySection;
    }

    public String getCurrentSection() {
        return currentSection;
    }

    public void setCurrentSection(String currentSection) {
        this.currentSection = currentSection;
    }

    public boolean hasSectionRecords() {
        return (this.sectionRecords != null) && (this.sectionRecords.size() > 0);
    }

    public boolean isReviewEnabled() {
        return reviewEnabled;
    }

    public void setReviewEnabled(boolean reviewEnabled) {
        this.reviewEnabled = reviewEnabled;
    }

    public void setPendingSection(String pendingSection) {
        this.pendingSection = pendingSection;
    }

    public String getLastSelection() {
        return lastSelection;
    }

    public void setLastSelection(String lastSelection) {
        this.lastSelection = lastSelection;
    }

    /**
     * Returns null only when the list is null or empty. With a non-empty list, an index out of
     * range throws IndexOutOfBoundsException.
     */
    public QuestionEntity getQuestion(int q) {
        if (questions != null && questions.size() > 0) {
            return (QuestionEntity) questions.get(q);
        }
        return null;
    }

    public int getQuestionCount() {
        if(this.questions != null) return this.questions.size();
        return 0;
    }

    /**
     * Returns the first question whose id matches, or null if none does. Objects.equals means a
     * null id matches a question whose id is also null.
     */
    public QuestionEntity findQuestion(String questionId) {
        return (QuestionEntity) questions.stream()
                .filter(q -> matchesQuestionId(questionId, (QuestionEntity) q))
                .findFirst()
                .orElse(null);
    }

    /**
     * A section with no matching record is allowed, so the method returns true. Otherwise it
     * compares the stored position with the total: position 4 of 5 gives true, and position 5 of 5
     * gives false.
     */
    public boolean canAttemptSection(String section) {
        QuizSection group = null;
        for(Iterator<QuizSection> iter = this.sectionRecords.iterator(); iter.hasNext();) {
            QuizSection current = iter.next();
            if(current.getBookTitle().equals(section)) {
                group = current;
                break;
            }
        }
        if(group == null) return true;
        return group.getLastPosition() < group.getTotalPages();
    }

    /**
     * Returns the record's getCount, which getSectionDurationMillis treats as minutes. An unknown
     * section gives 0.
     */
    public int getSectionMinutes(String section) {
        QuizSection group = null;
        for(Iterator<QuizSection> iter = this.sectionRecords.iterator(); iter.hasNext();) {
            QuizSection current = iter.next();
            if(current.getBookTitle().equals(section)) {
                group = current;
                break;
            }
        }
        if(group != null) return group.getCount();
        return 0;
    }

    /**
     * Returns the record's total pages, the same bound canAttemptSection compares against. An
     * unknown section gives 0.
     */
    public int getSectionMax(String section) {
        QuizSection group = null;
        for(Iterator<QuizSection> iter = this.sectionRecords.iterator(); iter.hasNext();) {
            QuizSection current = iter.next();
            if(current.getBookTitle().equals(section)) {
                group = current;
                break;
            }
        }
        if(group != null) return group.getTotalPages();
        return 0;
    }

    /**
     * Ignores case, unlike the section record lookups, and returns the first match or -1. It
     * compares against the section label when grouping by section, otherwise against the
     * objective.
     */
    public int findQuestionIndex(String section) {
        int index = -1;
        boolean groupBySection = this.isGroupBySection();

        for (int i = 0; i < this.questions.size(); i++) {
            String type = groupBySection
                ? ((QuestionEntity) this.questions.get(i)).getSection()
                : ((QuestionEntity) this.questions.get(i)).getObjective();

            if (type.equalsIgnoreCase(section)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Needs both a case-insensitive section match and the first-of-section flag. It returns -1
     * when no question has both.
     */
    public int indexOfSectionStart(String sectionName) {
        int index = -1;

        for (int i = 0; i < this.questions.size(); i++) {
            if (((QuestionEntity) this.questions.get(i)).getSection().equalsIgnoreCase(sectionName) && ((QuestionEntity) this.questions.get(i)).isFirstQuestionOfSection()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Takes the first question in list order that has the matching section and the last-of-section
     * flag, or -1 when none does.
     */
    public int lastIndexOfSection(String sectionName) {
        int index = -1;

        for (int i = 0; i < this.questions.size(); i++) {
            if (((QuestionEntity) this.questions.get(i)).getSection().equalsIgnoreCase(sectionName) && ((QuestionEntity) this.questions.get(i)).isLastQuestionOfSection()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Does nothing when there are no section records, the name is null or empty, or no record's
     * title matches exactly. Otherwise it moves the record's position by one, the value
     * canAttemptSection later reads. No lower or upper bound is applied here.
     */
    public void adjustSectionCount(String sectionName, boolean increment) {
        if (!hasSectionRecords() || sectionName == null || sectionName.isEmpty()) {
            return;
        }

        QuizSection group = null;
        for(Iterator<QuizSection> iter = this.sectionRecords.iterator(); iter.hasNext();) {
            QuizSection current = iter.next();
            if(current.getBookTitle().equals(sectionName)) {
                group = current;
                break;
            }
        }

        if (group != null) {
            int currentPosition = group.getLastPosition();
            if (increment) {
                // The pre-increment changes the local and the assignment stores that same value,
                // so the net change is +1. The decrement below works the same way with -1.
                currentPosition = ++currentPosition;
                group.setLastPosition(currentPosition);
            } else {
                currentPosition = --currentPosition;
                group.setLastPosition(currentPosition);
            }
        }
    }

    /**
     * Counts the questions from the flagged first question to the flagged last question,
     * inclusive. For a start at index 3 and a finish at index 7, it returns 7 - 3 + 1 = 5. When
     * both indexes are the same it returns 1, and when no start is found it returns 0.
     */
    public int countSectionQuestions(String section) {
        int start = this.indexOfSectionStart(section);
        int finish = this.lastIndexOfSection(section);
        if(start == finish && start != -1) return 1;
        if(start != -1) return (finish - start) + 1;
        return 0;
    }

    /**
     * Converts the section's minutes to milliseconds, using a long multiplier so large counts do
     * not overflow int. Both dates come from the same now, so the difference equals mins * 60000.
     * For 15 minutes that is 900000.
     */
    public long getSectionDurationMillis(String section) {
        int mins = this.getSectionMinutes(section);

        Date now = new Date();
        long newHour = (mins * 60000L) + now.getTime();
        Date later = new Date(newHour);

        return later.getTime() - now.getTime();
    }

    /**
     * Uses Objects.equals so that a question with a null id is compared without throwing.
     */
    private static boolean matchesQuestionId(String questionId, QuestionEntity qe) {
        return Objects.equals(qe.getQuestionId(), questionId);
    }

    public void setSavedState(JSONObject savedState) {
        this.savedState = savedState;
    }

}
