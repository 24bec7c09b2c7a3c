/*
 * Loads one assessment on a background thread and hands it to the assessment player. The source
 * depends on the constructor flags, checked in this order: a course preview, a single bookmarked
 * question, a live test with the user's report, a decrypted course on external or downloaded
 * storage, and finally the general assessments endpoint. parseAssessment reads the settings,
 * orders the question items and passes each one to parseQuestions, which builds QuestionEntity
 * objects holding text for each language. For live tests, fetchAssessment then colours the options
 * and writes remarks from the report. On the UI thread, launchPlayer turns the status string into
 * a dialog, a toast, a login redirect, or a filled AssessmentSession and a start of
 * AssessmentPlayerActivity2.
 */
package com.galridex.reader.utility;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.AssessmentPlayerActivity2;
import com.galridex.reader.activity.CourseAssessmentAnalyticsActivity;
import com.galridex.reader.activity.QuizOverviewActivity;
import com.galridex.reader.activity.QuizReportActivity;
import com.galridex.reader.entities.OptionsEntity;
import com.galridex.reader.entities.QuestionEntity;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.ColorRes;
import resources.StringRes;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String result is a status word, not data. The loaded data stays in the fields, which
 * launchPlayer reads on the UI thread once doInBackground returns.
 */
public class AssessmentLoadTask extends AsyncTask<Void, Integer, String> {
    private final String assessmentTitle;
    /**
     * Maps a language code to its encoding, with "def" for the default language. Insertion order
     * matters because parseQuestions iterates it: "def" must come first so that the entity exists
     * before any other language adds text to it. Re-putting a key keeps its first position. Keys
     * are never removed, so a language added for one question stays for later ones, but it is used
     * only when a question has langData for that code.
     */
    private final LinkedHashMap encodings = new LinkedHashMap();
    private final boolean liveTest;
    /**
     * Filled in the sorted order of the items. The branches for non-default languages find their
     * target entities by counting back from the end of this list, so only parseQuestions may
     * append to it during a parse.
     */
    private final ArrayList<QuestionEntity> questions = new ArrayList<>();
    /**
     * Holds one QuizSection for each entry of galridex:SectionGrouping, in the order given. A
     * saved section attempt may later update one of them by name.
     */
    private final ArrayList<QuizSection> sectionGroups = new ArrayList<>();
    /**
     * Maps a question id, or a sub-question id for grouped items, to the bookmark's _id. It is
     * filled only on the live-test path, before parseAssessment runs, so that parseQuestions can
     * flag bookmarked questions.
     */
    private final JSONObject bookmarks = new JSONObject();
    /**
     * Objectives from every chapter, in document order. sortByObjective uses a question's index in
     * this list as its sort key.
     */
    private final ArrayList<String> objectives = new ArrayList<>();
    /**
     * Section names in galridex:SectionGrouping order. They are read only when section grouping is
     * on, and sortBySection sorts by them.
     */
    private final ArrayList<String> sectionNames = new ArrayList<>();
    /**
     * Obtained through AssessmentSession.resetInstance() as each task object is created, before
     * any loading starts. launchPlayer writes every loaded value into this same instance.
     */
    private final AssessmentSession session = AssessmentSession.resetInstance();
    private final ApplicationLevel appLevel;
    /**
     * Created in onPreExecute when null. launchPlayer dismisses it and sets it back to null.
     */
    public ProgressDialog progressDialog;
    /**
     * Names the report object inside the live-test response. When it is empty, fetchAssessment
     * picks "liveReport" if the response has it, and "practiceReport" otherwise.
     */
    String reportKey = "";
    private Context context;
    private String title = "";
    private String assessmentId;
    private String secondLanguage = "";
    /**
     * The raw assessment JSON that parseAssessment reads. launchPlayer also stores it in the
     * session with setSavedState.
     */
    private JSONObject assessmentData;
    /**
     * Maps a question id to its answer object. While it is null, parseQuestions skips the correct
     * options, solutions, ranges and bonus flags. The live, downloaded, sdcard and bookmark paths,
     * and the show-solutions-after-question setting, all fill it.
     */
    private JSONObject answers;
    /**
     * Set at the start of parseAssessment. It stays null on the bookmark and preview-failure
     * paths, and launchPlayer then uses the current time.
     */
    private Date startTime;
    /**
     * First holds galridex:totaltime in milliseconds. parseAssessment then overwrites it with the
     * time left for the attempt.
     */
    private long durationMillis = 0;
    /**
     * The totalTime of a saved incomplete attempt. It is subtracted from a millisecond end time,
     * so it is treated as milliseconds.
     */
    private long elapsedTime = 0;
    private int minTime;
    /**
     * Counts read from userAssessmentLevelReport on the live-test path. optInt gives 0 when a
     * count is missing.
     */
    private int correctQuestions;
    private int incorrectQuestions;
    private int skippedQuestions;
    private String instruction = "";
    /**
     * Set to true by parseQuestions when any question has the type "subjective", compared without
     * regard to case.
     */
    private boolean hasSubjectiveQuestion = false;
    private boolean sectionalTiming = false;
    /**
     * Text for showErrorDialog. It comes from a bookmark error or from a status message built in
     * fetchAssessment.
     */
    private String message = "";
    /**
     * Defaults to "practice" when galridex:type is missing. The bookmark path always sets
     * "practice". "live" changes how the remaining time is computed.
     */
    private String assessmentType = "";
    private boolean generateResultsInstantly = false;
    private String postSubmitMessage = "";
    private boolean courseMode = false;
    private boolean courseDownloaded = false;
    private boolean previewMode = false;
    /**
     * Receives the showSolutionsAfter argument of the course constructor. openAnalytics passes it
     * on as IS_COMPLETED.
     */
    private boolean completed = false;
    private String courseType = "";
    private String courseId = "";
    private String index = "";
    private boolean bookmarkSupport = false;
    /**
     * Defaults to true. Questions are sorted by objective unless section grouping is on, because
     * section grouping is checked first.
     */
    private boolean arrangeByTopic = true;
    private boolean showSectionGrouping = false;
    private boolean showSolutionsAfterQuestion = false;
    private boolean showSolutions = false;
    private boolean controlledFlow;

    /**
     * Used for an assessment outside a course. liveTest selects the branch that downloads the
     * user's report and marks answers. An empty reportType lets fetchAssessment choose the report
     * key from the response.
     */
    public AssessmentLoadTask(Context ctx, String assessmentTitle, String assessmentId, boolean liveTest, String reportType) {
        this.context = ctx;
        this.assessmentTitle = assessmentTitle;
        this.assessmentId = assessmentId;
        this.liveTest = liveTest;
        this.reportKey = reportType;
        questions.clear();
        appLevel = ApplicationLevel.getInstance();

        // permitAll lifts every StrictMode thread check for the thread that runs this constructor.
        // That thread can then do disk or network work without StrictMode penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Used for an assessment inside a course, and it always sets courseMode. The title field gets
     * the assessmentType argument, attempted goes into liveTest, and showSolutionsAfter is kept as
     * completed.
     */
    public AssessmentLoadTask(Context ctx, String courseTitle, String assessmentId, String courseId, String courseType,
                              boolean attempted, boolean bookmarkSupport, boolean isCourseDownloaded, boolean controlledFlow, String index, boolean previewMode, boolean showSolutionsAfter, String assessmentType) {
        this.context = ctx;
        this.assessmentTitle = courseTitle;
        this.title = assessmentType;
        this.assessmentId = assessmentId;
        this.liveTest = attempted;
        this.bookmarkSupport = bookmarkSupport;
        this.courseMode = true;
        this.courseId = courseId;
        this.courseType = courseType;
        this.courseDownloaded = isCourseDownloaded;
        this.controlledFlow = controlledFlow;
        this.index = index;
        this.previewMode = previewMode;
        this.completed = showSolutionsAfter;
        questions.clear();
        appLevel = ApplicationLevel.getInstance();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Used to open one bookmarked question. previewMode stays false, so fetchAssessment takes the
     * bookmark branch before any other source.
     */
    public AssessmentLoadTask(Context ctx, String bookmarkId) {
        this.context = ctx;
        this.assessmentTitle = "question";
        this.liveTest = false;
        this.bookmarkSupport = false;
        this.courseMode = true;
        this.courseType = "normal";
        this.courseDownloaded = false;
        this.controlledFlow = false;
        this.index = "first";
        // The bookmark fields are declared at the end of the class, but Java runs all field
        // initializers before the constructor body. This assignment therefore keeps its value.
        this.bookmarkMode = true;
        this.bookmarkId = bookmarkId;
        questions.clear();
        appLevel = ApplicationLevel.getInstance();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Runs once for each entry of encodings, in insertion order. The "def" entry creates and
     * appends new entities: one for a standalone item, or one for each sub-question of a group.
     * Any other language only adds its text, solution and option content to the entities that
     * "def" just appended. A JSONException propagates to the caller, and parseAssessment then
     * stops parsing the remaining items.
     */
    private void parseQuestions(JSONObject questionJson) throws JSONException {
        Iterator lang = encodings.entrySet().iterator();

        while (lang.hasNext()) {
            Map.Entry entry = (Map.Entry) lang.next();
            String langCode = (String) entry.getKey();
            String encoding = (String) entry.getValue();

            if (langCode.equals("def")) {
                // questiongroup is compared as the text "true". An item without this key, or with
                // any other value, is parsed as one standalone question.
                if (questionJson.has("questiongroup") && questionJson.getString("questiongroup").equals("true")) {
                    HashMap questionTexts = new HashMap();
                    HashMap groupIntruction = new HashMap();
                    String groupText = "";

                    if (questionJson.has("grouptext")) {
                        // grouptext may be a single string or an array of paragraphs. In the array
                        // case each entry is wrapped in a paragraph tag, so ["a","b"] becomes
                        // "<P>a</p><P>b</p>".
                        if (!(questionJson.get("grouptext") instanceof JSONArray)) {
                            groupText = questionJson.getString("grouptext");
                        } else {
                            JSONArray questionGroup = questionJson.getJSONArray("grouptext");

                            for (int group = 0; group < questionGroup.length(); ++group) {
                                groupText = groupText.concat("<P>" + questionGroup.getString(group) + "</p>");
                            }
                        }
                    }

                    // questionTexts and groupIntruction are created once per group and set on
                    // every sub-question. A later put for another language through any one
                    // sub-question is therefore seen by all of them.
                    questionTexts.put(langCode, groupText);
                    groupIntruction.put(langCode, questionJson.optString("groupinstruction", ""));
                    // Every sub-question shares the id of the enclosing group as its group id.
                    // This is how the player can link the sub-questions together.
                    String groupId = questionJson.getString("id");
                    JSONArray questionArray1 = questionJson.getJSONArray("question");

                    for (int i = 0; i < questionArray1.length(); ++i) {
                        HashMap time = new HashMap();
                        HashMap questionTexts1 = new HashMap();
                        HashMap solutionTexts1 = new HashMap();
                        JSONObject question = questionArray1.getJSONObject(i);
                        QuestionEntity questionEntity = new QuestionEntity();
                        ArrayList options = new ArrayList();
                        questionEntity.setMultiLangual(false);
                        questionEntity.setGroupInstruction(groupIntruction);
                        questionEntity.setGroupQuestion(true);
                        questionEntity.setGroupText(questionTexts);
                        questionEntity.setGroupId(groupId);

                        // Each sub-question gets its own encoding map, so other languages can be
                        // added to it later without touching its siblings.
                        time.put(langCode, encoding);
                        questionEntity.setEncoding(time);
                        String min = question.optString("section", "");

                        // A sub-question's own section wins. Otherwise the group's section is
                        // used. Either way only the part before the first comma is kept, so
                        // "Physics,Chemistry" gives "Physics".
                        if (!min.isEmpty()) {
                            questionEntity.setSection(min.split(",")[0]);
                        } else if (questionJson.has("section")) {
                            questionEntity.setSection(this.firstSection(questionJson.getString("section")));
                        }

                        // optString lets a sub-question leave out its objective and get an empty
                        // string. mark and type, however, must be present.
                        questionEntity.setObjective(question.optString("galridex:objective", ""));
                        questionEntity.setQuestionType(question.getString("type"));
                        if (question.getString("type").equalsIgnoreCase("subjective")) {
                            this.hasSubjectiveQuestion = true;
                        }

                        questionEntity.setMark(question.getString("mark"));
                        questionEntity.setPenalty(question.optString("penalty", "0"));
                        questionEntity.setPartialMark(question.optString("partialMark", "0"));
                        // matchOptions.option must be an array here. Its entries are stored as
                        // plain strings.
                        if (question.getString("type").equals("match")) {
                            ArrayList answerJson = new ArrayList();
                            JSONArray obj = question.getJSONObject("matchOptions").getJSONArray("option");

                            for (int answer = 0; answer < obj.length(); ++answer) {
                                answerJson.add(obj.getString(answer));
                            }

                            questionEntity.setMatchOptions(answerJson);
                        }

                        // A text that serialises as "{}" is stored as an empty string, so the
                        // player never shows the braces.
                        if (!question.getString("text").equals("{}")) {
                            questionTexts1.put(langCode, question.getString("text"));
                        } else {
                            questionTexts1.put(langCode, "");
                        }

                        questionEntity.setQuestionText(questionTexts1);
                        questionEntity.setQuestionId(question.getString("id"));
                        if (this.bookmarks.has(question.getString("id"))) {
                            questionEntity.setBookmark(true);
                            questionEntity.setBookMarkId(this.bookmarks.getString(question.getString("id")));
                        } else {
                            questionEntity.setBookmark(false);
                        }

                        // Once answers is set, every question id must have an entry. getJSONObject
                        // throws otherwise, and that ends the parse of this item.
                        if (this.answers != null) {
                            JSONObject answerJson1 = this.answers.getJSONObject(question.getString("id"));
                            JSONArray answerOptionArray1;

                            // Subjective questions have no correct options. A single
                            // correctOptions.option value is wrapped in an array, so "b2" is
                            // stored as ["b2"]. The correct option is therefore always JSON array
                            // text, which fetchAssessment later parses with new JSONArray.
                            if (!question.getString("type").equalsIgnoreCase("subjective")) {
                                if (answerJson1.getJSONObject("correctOptions").get("option") instanceof JSONArray) {
                                    answerOptionArray1 = answerJson1.getJSONObject("correctOptions").getJSONArray("option");
                                    questionEntity.setCorrectOption(answerOptionArray1.toString());
                                } else {
                                    answerOptionArray1 = new JSONArray();
                                    answerOptionArray1.put(answerJson1.getJSONObject("correctOptions").getString("option"));
                                    questionEntity.setCorrectOption(answerOptionArray1.toString());
                                }
                            }

                            // The solution text is required whenever answers exist. It goes into a
                            // per-question language map that the other branches extend.
                            solutionTexts1.put(langCode, answerJson1.getJSONObject("solution").getString("text"));
                            questionEntity.setSolutionText(solutionTexts1);
                            // The optional range is stored as JSON text, with an empty string when
                            // it is missing.
                            if (answerJson1.has("range")) {
                                questionEntity.setAnswerRangeObj(answerJson1.getJSONObject("range").toString());
                            } else {
                                questionEntity.setAnswerRangeObj("");
                            }

                            // Only a true value is applied. Otherwise the entity keeps whatever
                            // bonus flag it had at creation.
                            if (answerJson1.optBoolean("isBonusQuestion", false)) {
                                questionEntity.setBonusQuestion(true);
                            }
                        }

                        // Marks the first sub-question so that the group text can be shown once,
                        // ahead of it.
                        questionEntity.setFirstQuestionOfGroup(i == 0);
                        // Numerical and subjective questions have no option list. Every other type
                        // reads options.option, which may be an array or a single value. A single
                        // value is wrapped in an array.
                        if (!question.getString("type").equals("numerical") && !question.getString("type").equals("subjective")) {
                            JSONArray optionsArray1 = new JSONArray();

                            if (question.getJSONObject("options").get("option") instanceof JSONArray) {
                                optionsArray1 = question.getJSONObject("options").getJSONArray("option");
                            } else {
                                optionsArray1.put(question.getJSONObject("options").getString("option"));
                            }

                            for (int j = 0; j < optionsArray1.length(); ++j) {
                                JSONObject optionJson1 = optionsArray1.getJSONObject(j);
                                OptionsEntity options1 = new OptionsEntity();
                                HashMap optionText1 = new HashMap();

                                optionText1.put(langCode, optionJson1.getString("content").trim());
                                options1.setContent(optionText1);
                                // Every option starts dark grey. On the live-test path
                                // fetchAssessment later recolours options green or red.
                                options1.setColor(this.context.getResources().getColor(ColorRes.dark_grey));
                                options1.setOptionId(optionJson1.getString("id").trim());
                                options.add(options1);
                            }

                            questionEntity.setOptions(options);
                        }

                        this.questions.add(questionEntity);
                    }
                } else {
                    // A standalone question. Its group instruction and group text stay null, and
                    // only the standalone branch for another language extends it later.
                    // groupIntruction2 holds the encoding map here, not an instruction.
                    HashMap groupIntruction2 = new HashMap();
                    HashMap questionTexts2 = new HashMap();
                    HashMap solutionTexts2 = new HashMap();
                    QuestionEntity questionEntity2 = new QuestionEntity();
                    ArrayList options2 = new ArrayList();

                    questionEntity2.setMultiLangual(false);
                    questionEntity2.setBookmark(false);
                    questionEntity2.setGroupInstruction((Map) null);
                    questionEntity2.setGroupQuestion(false);
                    questionEntity2.setGroupText((Map) null);
                    questionEntity2.setGroupId("");
                    groupIntruction2.put(langCode, encoding);
                    questionEntity2.setEncoding(groupIntruction2);
                    questionEntity2.setQuestionType(questionJson.getString("type"));
                    if (questionJson.getString("type").equalsIgnoreCase("subjective")) {
                        this.hasSubjectiveQuestion = true;
                    }

                    questionEntity2.setMark(questionJson.getString("mark"));
                    questionEntity2.setPenalty(questionJson.optString("penalty", "0"));
                    questionEntity2.setPartialMark(questionJson.optString("partialMark", "0"));
                    // Only the question's own section is used, cut at the first comma. When it is
                    // empty, no section is set.
                    String min2 = questionJson.optString("section", "");

                    if (!min2.isEmpty()) {
                        questionEntity2.setSection(min2.split(",")[0]);
                    }

                    // Unlike the group branch, a standalone question needs galridex:objective, and
                    // getString throws without it.
                    questionEntity2.setObjective(questionJson.getString("galridex:objective"));
                    if (questionJson.getString("type").equals("match")) {
                        ArrayList answerJson2 = new ArrayList();
                        JSONArray obj1 = questionJson.getJSONObject("matchOptions").getJSONArray("option");

                        for (int matchIndex = 0; matchIndex < obj1.length(); ++matchIndex) {
                            answerJson2.add(obj1.getString(matchIndex));
                        }

                        questionEntity2.setMatchOptions(answerJson2);
                    }

                    // As in the group branch, a text of "{}" is stored as empty.
                    if (!questionJson.getString("text").equals("{}")) {
                        questionTexts2.put(langCode, questionJson.getString("text"));
                    } else {
                        questionTexts2.put(langCode, "");
                    }

                    questionEntity2.setQuestionText(questionTexts2);
                    questionEntity2.setQuestionId(questionJson.getString("id"));
                    if (this.bookmarks.has(questionJson.getString("id"))) {
                        questionEntity2.setBookmark(true);
                        questionEntity2.setBookMarkId(this.bookmarks.getString(questionJson.getString("id")));
                    } else {
                        questionEntity2.setBookmark(false);
                    }

                    // The answer lookup, wrapping of correct options, solution text, range and
                    // bonus flag follow the same rules as for a sub-question.
                    if (this.answers != null) {
                        JSONObject answerJson3 = this.answers.getJSONObject(questionJson.getString("id"));
                        JSONArray answerOptionArray2;

                        if (!questionJson.getString("type").equalsIgnoreCase("subjective")) {
                            if (answerJson3.getJSONObject("correctOptions").get("option") instanceof JSONArray) {
                                answerOptionArray2 = answerJson3.getJSONObject("correctOptions").getJSONArray("option");
                                questionEntity2.setCorrectOption(answerOptionArray2.toString());
                            } else {
                                answerOptionArray2 = new JSONArray();
                                answerOptionArray2.put(answerJson3.getJSONObject("correctOptions").getString("option"));
                                questionEntity2.setCorrectOption(answerOptionArray2.toString());
                            }
                        }

                        solutionTexts2.put(langCode, answerJson3.getJSONObject("solution").getString("text"));
                        questionEntity2.setSolutionText(solutionTexts2);
                        if (answerJson3.has("range")) {
                            questionEntity2.setAnswerRangeObj(answerJson3.getJSONObject("range").toString());
                        } else {
                            questionEntity2.setAnswerRangeObj("");
                        }

                        if (answerJson3.optBoolean("isBonusQuestion", false)) {
                            questionEntity2.setBonusQuestion(true);
                        }
                    }

                    // Options are built the same way as for a sub-question, each one starting dark
                    // grey.
                    if (!questionJson.getString("type").equals("numerical") && !questionJson.getString("type").equals("subjective")) {
                        JSONArray optionsArray2 = new JSONArray();

                        if (questionJson.getJSONObject("options").get("option") instanceof JSONArray) {
                            optionsArray2 = questionJson.getJSONObject("options").getJSONArray("option");
                        } else {
                            optionsArray2.put(questionJson.getJSONObject("options").getString("option"));
                        }

                        for (int optionIndex = 0; optionIndex < optionsArray2.length(); ++optionIndex) {
                            JSONObject option3 = optionsArray2.getJSONObject(optionIndex);
                            OptionsEntity options3 = new OptionsEntity();
                            HashMap optionText3 = new HashMap();

                            optionText3.put(langCode, option3.getString("content").trim());
                            options3.setContent(optionText3);
                            options3.setColor(this.context.getResources().getColor(ColorRes.dark_grey));
                            options3.setOptionId(option3.getString("id").trim());
                            options2.add(options3);
                        }

                        questionEntity2.setOptions(options2);
                    }

                    this.questions.add(questionEntity2);
                }
            } else if (questionJson.has("langData") && questionJson.getJSONObject("langData").has(langCode)) {
                JSONObject langJson = questionJson.getJSONObject("langData").getJSONObject(langCode);

                // The group's sub-questions were just appended by "def", so the first of them sits
                // at size minus the group length. With 10 entities after a group of 3, the updates
                // go to positions 7, 8 and 9.
                if (questionJson.has("questiongroup") && questionJson.getString("questiongroup").equals("true")) {
                    JSONArray groupQuestions = questionJson.getJSONArray("question");
                    // The group's questions were appended last, so start at the first of them.
                    int position = 0;

                    if (this.questions.size() > 0) {
                        position = this.questions.size() - groupQuestions.length();
                    }

                    String langGroupInstruction = langJson.optString("groupinstruction", "");
                    String gruopText = "";

                    // The rules for grouptext match the "def" branch: a single string, or an array
                    // whose entries are each wrapped in a paragraph tag.
                    if (langJson.has("grouptext")) {
                        if (!(langJson.get("grouptext") instanceof JSONArray)) {
                            gruopText = langJson.getString("grouptext");
                        } else {
                            JSONArray questionGroupLangArray = langJson.getJSONArray("grouptext");

                            for (int answerLangJson = 0; answerLangJson < questionGroupLangArray.length(); ++answerLangJson) {
                                gruopText = gruopText.concat("<p>" + questionGroupLangArray.getString(answerLangJson) + "</p>");
                            }
                        }
                    }

                    // The language's sub-questions are matched to entities by position. The j-th
                    // entry of question must be the j-th sub-question parsed by "def".
                    for (int j2 = 0; j2 < groupQuestions.length(); ++j2) {
                        JSONObject question2 = groupQuestions.getJSONObject(j2);

                        this.questions.get(position).setMultiLangual(true);
                        // The encoding, group instruction and group text maps were created in the
                        // "def" branch. Adding to them here is what makes the question
                        // multilingual.
                        this.questions.get(position).getEncoding().put(langCode, encoding);
                        this.questions.get(position).getGroupInstruction().put(langCode, langGroupInstruction);
                        this.questions.get(position).getGroupText().put(langCode, gruopText);
                        if (this.answers != null) {
                            // The solution text in this language comes from
                            // answers[id].langData[code].solution.text. The id is trimmed before
                            // the lookup.
                            this.questions.get(position).getSolutionText().put(langCode, this.answers.getJSONObject(this.questions.get(position).getQuestionId().trim()).getJSONObject("langData").getJSONObject(langCode).getJSONObject("solution").getString("text"));
                        }

                        // optString gives an empty string when the language has no text. Only a
                        // text of "{}" is replaced with an empty string.
                        if (!question2.getJSONObject("langData").getJSONObject(langCode).optString("text", "").equals("{}")) {
                            this.questions.get(position).getQuestionText().put(langCode, question2.getJSONObject("langData").getJSONObject(langCode).getString("text"));
                        } else {
                            this.questions.get(position).getQuestionText().put(langCode, "");
                        }

                        // The option contents in this language fill the def options by index. The
                        // first language option goes into the first def option, and so on. More
                        // language options than def options would throw IndexOutOfBoundsException.
                        if (!this.questions.get(position).getQuestionType().equals("numerical") && !this.questions.get(position).getQuestionType().equals("subjective")) {
                            JSONArray langOptions = new JSONArray();

                            if (question2.getJSONObject("langData").getJSONObject(langCode).getJSONObject("options").get("option") instanceof JSONArray) {
                                langOptions = question2.getJSONObject("langData").getJSONObject(langCode).getJSONObject("options").getJSONArray("option");
                            } else {
                                langOptions.put(question2.getJSONObject("langData").getJSONObject(langCode).getJSONObject("options").getString("option"));
                            }

                            for (int option = 0; option < langOptions.length(); ++option) {
                                JSONObject option2 = langOptions.getJSONObject(option);

                                this.questions.get(position).getOptions().get(option).getContent().put(langCode, option2.getString("content").trim());
                            }
                        }

                        ++position;
                    }
                } else {
                    // The standalone entity that "def" just appended is the last one in the list.
                    // Its question text, encoding, solution and option contents gain this
                    // language.
                    int lastPosition = 0;

                    if (this.questions.size() > 0) {
                        lastPosition = this.questions.size() - 1;
                    }

                    this.questions.get(lastPosition).setMultiLangual(true);
                    if (!langJson.getString("text").equals("{}")) {
                        this.questions.get(lastPosition).getQuestionText().put(langCode, langJson.getString("text"));
                    } else {
                        this.questions.get(lastPosition).getQuestionText().put(langCode, "");
                    }

                    this.questions.get(lastPosition).getEncoding().put(langCode, encoding);
                    if (this.answers != null) {
                        this.questions.get(lastPosition).getSolutionText().put(langCode, this.answers.getJSONObject(this.questions.get(lastPosition).getQuestionId()).getJSONObject("langData").getJSONObject(langCode).getJSONObject("solution").getString("text"));
                    }

                    // As with groups, the option text in this language is matched by index to the
                    // options built for "def".
                    if (!this.questions.get(lastPosition).getQuestionType().equals("numerical") && !this.questions.get(lastPosition).getQuestionType().equals("subjective")) {
                        JSONArray langOptionArray = new JSONArray();

                        if (langJson.getJSONObject("options").get("option") instanceof JSONArray) {
                            langOptionArray = langJson.getJSONObject("options").getJSONArray("option");
                        } else {
                            langOptionArray.put(langJson.getJSONObject("options").getString("option"));
                        }

                        for (int optionIndex = 0; optionIndex < langOptionArray.length(); ++optionIndex) {
                            JSONObject langOption = langOptionArray.getJSONObject(optionIndex);

                            this.questions.get(lastPosition).getOptions().get(optionIndex).getContent().put(langCode, langOption.getString("content").trim());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the text before the first comma, or the whole string when there is no comma. "A,B"
     * gives "A", and "A" gives "A".
     */
    private String firstSection(String questionGroup) {
        return Arrays.asList(questionGroup.split(",")).get(0);
    }

    /**
     * Handles the Cancel button of the result dialog. It only closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Handles the View Report button of the result dialog. It opens the course analytics screen,
     * always with IS_LIVE_TEST set to true, and clears the stored answers in the session before
     * starting it.
     */
    private void openAnalytics(DialogInterface dialog, int which) {
        Intent myIntent = new Intent(this.context, CourseAssessmentAnalyticsActivity.class);

        myIntent.putExtra("ASSESSMENT_id", this.assessmentId);
        myIntent.putExtra("ASSESSMENT_TITLE", this.assessmentTitle);
        myIntent.putExtra("ASSESSMENT_TYPE", this.assessmentType);
        myIntent.putExtra("IS_COURSE_DOWNLOADED", this.courseDownloaded);
        myIntent.putExtra("IS_CONTROLLED_FLOW", this.controlledFlow);
        myIntent.putExtra("COURSE_ID", this.courseId);
        myIntent.putExtra("COURSE_TYPE", this.courseType);
        myIntent.putExtra("INDEX", this.index);
        myIntent.putExtra("IS_LIVE_TEST", true);
        myIntent.putExtra("IS_COMPLETED", this.completed);
        myIntent.putExtra("BOOKMARK_SUPPORT", this.bookmarkSupport);
        this.session.clearAnswers();
        this.context.startActivity(myIntent);
        dialog.dismiss();
    }

    private static void dismissAlertDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Orders by the integer "sequence" key, with equal sequences comparing as 0. Objects that lack
     * the key sort after those that have it. If reading the key fails, the result is 0.
     */
    private static int compareSequence(JSONObject o1, JSONObject o2) {
        try {
            boolean has1 = o1.has("sequence");
            boolean has2 = o2.has("sequence");
            // When both items have a sequence, the numbers decide. Otherwise Boolean.compare(has2,
            // has1) orders them. If only o1 has one, compare(false, true) is -1, so o1 comes
            // first. If neither has one, the result is 0.
            return has1 && has2 ? Integer.compare(o1.getInt("sequence"), o2.getInt("sequence")) : Boolean.compare(has2, has1);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Requires assessmentData to be set. Callers that need bookmarks or answers must fill them
     * before calling. Any JSONException is only logged: fields set before the failure keep their
     * values, and questions may hold only the items parsed so far.
     */
    private void parseAssessment() {
        this.startTime = new Date();

        try {
            JSONObject resource = this.assessmentData.getJSONObject("galridex:resource");

            // Each setting falls back to its default when the key is missing: topic ordering on,
            // section grouping off, type "practice", and no post-submit message.
            this.arrangeByTopic = resource.optBoolean("galridex:arrangeQuestionsByTopic", true);
            this.showSectionGrouping = resource.optBoolean("galridex:showSectionGrouping", false);
            this.session.setGroupBySection(this.showSectionGrouping);
            this.assessmentType = resource.optString("galridex:type", "practice");
            this.postSubmitMessage = resource.optString("galridex:postSubmitMessage", "");
            String showSolutionsAfter = resource.optString("galridex:showSolutionsAfter", "");

            // "question" shows each solution right after its question. "demand" counts only if
            // galridex:showSolutionsToLearner is also true, so "demand" with false leaves
            // showSolutions off.
            this.showSolutionsAfterQuestion = showSolutionsAfter.equalsIgnoreCase("question");
            this.showSolutions = showSolutionsAfter.equalsIgnoreCase("demand");
            boolean showToLearner = resource.optBoolean("galridex:showSolutionsToLearner", false);

            this.showSolutions = this.showSolutions && showToLearner;
            JSONArray sectionGrouping = resource.optJSONArray("galridex:SectionGrouping");

            this.sectionalTiming = resource.optBoolean("galridex:sectionalTiming", false);
            JSONObject sectionAttempt;
            QuizSection qBook;

            // optJSONArray returns null when the key is missing or not an array. Then no section
            // records are created.
            if (sectionGrouping != null) {
                for (int sectionIndex = 0; sectionIndex < sectionGrouping.length(); ++sectionIndex) {
                    sectionAttempt = sectionGrouping.getJSONObject(sectionIndex);
                    qBook = new QuizSection();
                    // Each QuizSection stores maxMarks, maxQuestions, sectionName and the
                    // optional sectionTime. The QuizSection setter names do not match the data
                    // they hold.
                    qBook.setLastPosition(0);
                    qBook.setRating(sectionAttempt.getDouble("maxMarks"));
                    qBook.setTotalPages(sectionAttempt.getInt("maxQuestions"));
                    qBook.setBookTitle(sectionAttempt.getString("sectionName"));
                    // sectionTime is optional. Without it the section's count keeps the value it
                    // had when the QuizSection was created.
                    if (sectionAttempt.has("sectionTime")) {
                        qBook.setCount(sectionAttempt.getInt("sectionTime"));
                    }

                    this.sectionGroups.add(qBook);
                }
            }

            // In question-wise solution mode, the answers are taken from the assessment itself,
            // keyed by questionId. This replaces any map an earlier step built.
            if (this.showSolutionsAfterQuestion) {
                JSONArray answersObject = this.assessmentData.getJSONObject("galridex:resource").getJSONObject("galridex:answers").getJSONArray("answer");

                this.answers = new JSONObject();

                for (int answerIndex = 0; answerIndex < answersObject.length(); ++answerIndex) {
                    JSONObject answer = answersObject.getJSONObject(answerIndex);

                    this.answers.put(answer.getString("questionId"), answer);
                }
            }

            JSONObject questionsJson = resource.getJSONObject("galridex:questions");

            // resource.get is reached only when section grouping is on, because of the &&
            // short-circuit. A missing galridex:SectionGrouping then throws, and the parse ends.
            if (this.showSectionGrouping && resource.get("galridex:SectionGrouping") instanceof JSONArray) {
                sectionGrouping = resource.getJSONArray("galridex:SectionGrouping");

                for (int sectionIndex = 0; sectionIndex < sectionGrouping.length(); ++sectionIndex) {
                    String sectionName = sectionGrouping.getJSONObject(sectionIndex).getString("sectionName");

                    this.sectionNames.add(sectionName);
                }
            }

            // galridex:chapter may be one object or an array, and each chapter's galridex:objective
            // may be one string or an array. All the objectives are flattened, in order, into
            // objectives.
            if (resource.getJSONObject("galridex:chapters").get("galridex:chapter") instanceof JSONArray) {
                JSONArray chapterArray = resource.getJSONObject("galridex:chapters").getJSONArray("galridex:chapter");

                for (int chapterIndex = 0; chapterIndex < chapterArray.length(); ++chapterIndex) {
                    JSONObject chapter = chapterArray.getJSONObject(chapterIndex);
                    JSONObject chapterObjectives = chapter.getJSONObject("galridex:objectives");

                    if (chapterObjectives.get("galridex:objective") instanceof JSONArray) {
                        JSONArray objectiveArray = chapterObjectives.getJSONArray("galridex:objective");

                        for (int objectiveIndex = 0; objectiveIndex < objectiveArray.length(); ++objectiveIndex) {
                            this.objectives.add(objectiveArray.getString(objectiveIndex));
                        }
                    } else {
                        this.objectives.add(chapterObjectives.getString("galridex:objective"));
                    }
                }
            } else {
                // With a single chapter, a missing objective fails at getString. That throws, and
                // the parse ends before any question is read.
                JSONObject chapters = resource.getJSONObject("galridex:chapters");
                JSONObject chapterObjectives = chapters.getJSONObject("galridex:chapter").getJSONObject("galridex:objectives");

                if (chapterObjectives.has("galridex:objective") && chapterObjectives.get("galridex:objective") instanceof JSONArray) {
                    JSONArray objectiveArray = chapterObjectives.getJSONArray("galridex:objective");

                    for (int objectiveIndex = 0; objectiveIndex < objectiveArray.length(); ++objectiveIndex) {
                        this.objectives.add(objectiveArray.getString(objectiveIndex));
                    }
                } else {
                    this.objectives.add(chapterObjectives.getString("galridex:objective"));
                }
            }

            JSONArray sortedQuestions;

            // Items are sorted by sequence first. Collections.sort is stable, so the later sort by
            // section or by objective keeps the sequence order within each section or objective.
            if (this.showSectionGrouping) {
                sortedQuestions = this.sortBySection(this.sortBySequence(questionsJson.getJSONArray("question")), this.sectionNames);
            } else if (this.arrangeByTopic) {
                sortedQuestions = this.sortByObjective(this.sortBySequence(questionsJson.getJSONArray("question")), this.objectives);
            } else {
                sortedQuestions = this.sortBySequence(questionsJson.getJSONArray("question"));
            }

            // A saved incomplete attempt is resumed only when solutions are not shown per
            // question. Its time, selected options and optional subjective uploads go into the
            // session.
            if (!this.showSolutionsAfterQuestion && this.assessmentData.has("incompleteAttempt")) {
                JSONObject incompleteAttempt = this.assessmentData.getJSONObject("incompleteAttempt");

                this.elapsedTime = incompleteAttempt.getLong("totalTime");
                this.session.setAnswers(incompleteAttempt.getJSONObject("selectedOptions"));
                if (incompleteAttempt.has("subjectiveFileUploads")) {
                    this.session.setResponses(incompleteAttempt.getJSONObject("subjectiveFileUploads"));
                }
            }

            // The saved attempt's current section is matched by name, ignoring case. The first
            // match gets the remaining time as its count and is marked as completed.
            if (this.assessmentData.has("galridex:sectionAttempt")) {
                sectionAttempt = this.assessmentData.getJSONObject("galridex:sectionAttempt");
                int remainingTime = sectionAttempt.getInt("currentSectionRemainingTime");
                String currentSection = sectionAttempt.getString("currentSection");

                for (int groupIndex = 0; groupIndex < this.sectionGroups.size(); ++groupIndex) {
                    if (this.sectionGroups.get(groupIndex).getBookTitle().equalsIgnoreCase(currentSection)) {
                        this.sectionGroups.get(groupIndex).setCount(remainingTime);
                        this.sectionGroups.get(groupIndex).setCompleted(true);
                        break;
                    }
                }
            }

            // galridex:totaltime is in minutes. For example, 1.5 gives 1.5 × 60000 = 90000 ms. When
            // the key is absent the duration is 0.
            this.durationMillis = (long) (resource.optDouble("galridex:totaltime", 0.0D) * 60000.0D);
            this.minTime = resource.optInt("galridex:minTime", 0);
            // For a live test the end time stays at start plus total time. For any other type the
            // elapsed time is subtracted. With 30 minutes (1,800,000 ms) and 600,000 ms already
            // spent, a practice test gets 1,200,000 ms, while a live test keeps 1,800,000 ms.
            Date endTime = new Date(this.startTime.getTime() + this.durationMillis);

            if (this.assessmentType.equalsIgnoreCase("live")) {
                // generateResultsInstantly can become true only for live tests, and only when the
                // flag is present and true. For every other type it is forced to false.
                if (resource.has("galridex:generateResultsInstantly") && resource.getBoolean("galridex:generateResultsInstantly")) {
                    this.generateResultsInstantly = true;
                }
            } else {
                endTime = new Date(endTime.getTime() - this.elapsedTime);
                this.generateResultsInstantly = false;
            }

            // durationMillis now holds the time left, which is end minus start. It is not the
            // configured total.
            this.durationMillis = endTime.getTime() - this.startTime.getTime();
            if (resource.has("galridex:instruction")) {
                this.instruction = resource.getString("galridex:instruction");
            }

            boolean hasAnotherLang = false;

            JSONObject questionItem;

            // A non-empty galridex:anotherLang fixes the two encodings once. Otherwise the encodings
            // are rebuilt for every question below.
            if (resource.has("galridex:anotherLang") && !resource.getString("galridex:anotherLang").isEmpty()) {
                hasAnotherLang = true;
                this.secondLanguage = resource.getString("galridex:anotherLang");
                // With a second language fixed, the default encoding is always "unicode", and the
                // second language maps to its own code as its encoding.
                this.encodings.put("def", "unicode");
                this.encodings.put(this.secondLanguage, this.secondLanguage);
            }

            // Cleared so that a repeated parse does not append to earlier entities. The
            // non-default language branches count on the list ending with the current item.
            this.questions.clear();

            for (int questionIndex = 0; questionIndex < sortedQuestions.length(); ++questionIndex) {
                questionItem = sortedQuestions.getJSONObject(questionIndex);
                // Without a fixed second language, each item sets its own default encoding,
                // "unicode" when defEncoding is missing. Its languages come from "lang", whose
                // entries are either an object with an encoding field or the encoding string
                // itself.
                if (!hasAnotherLang) {
                    if (questionItem.has("defEncoding")) {
                        this.encodings.put("def", questionItem.getString("defEncoding"));
                    } else {
                        this.encodings.put("def", "unicode");
                    }

                    if (!this.secondLanguage.isEmpty()) {
                        this.encodings.put(this.secondLanguage, this.secondLanguage);
                    } else if (questionItem.has("lang")) {
                        Iterator langKeys = questionItem.getJSONObject("lang").keys();

                        while (langKeys.hasNext()) {
                            String langKey = (String) langKeys.next();
                            if (questionItem.getJSONObject("lang").get(langKey) instanceof JSONObject) {
                                this.encodings.put(langKey, questionItem.getJSONObject("lang").getJSONObject(langKey).getString("encoding"));
                            } else {
                                this.encodings.put(langKey, questionItem.getJSONObject("lang").getString(langKey));
                            }
                        }
                    }
                }

                // Every item goes through parseQuestions with the current encodings. An exception
                // here ends the loop and drops the remaining items.
                this.parseQuestions(questionItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs at least one question, since it reads index 0 first. launchPlayer returns before
     * calling it when the list is empty. Sections [A, A, B] give: q0 first of A, q1 last of A, and
     * q2 both first and last of B. Objects.equals lets null sections compare as equal.
     */
    private void markSectionBoundaries() {
        String currentSection = this.questions.get(0).getSection();

        this.questions.get(0).setFirstQuestionOfSection(true);
        if (this.questions.size() == 1) {
            this.questions.get(0).setLastQuestionOfSection(true);
        } else {
            for (int i = 1; i < this.questions.size(); ++i) {
                if (!Objects.equals(currentSection, this.questions.get(i).getSection())) {
                    this.questions.get(i - 1).setLastQuestionOfSection(true);
                    this.questions.get(i).setFirstQuestionOfSection(true);
                    if (i == this.questions.size() - 1) {
                        this.questions.get(i).setLastQuestionOfSection(true);
                    }

                    currentSection = this.questions.get(i).getSection();
                } else if (i == this.questions.size() - 1) {
                    this.questions.get(i).setLastQuestionOfSection(true);
                }
            }

        }
    }

    /**
     * Shown for "postLiveCourse": the course test was attempted and its result declared. The
     * positive button opens the analytics screen.
     */
    private void showResultDialog() {
        (new AlertDialog.Builder(this.context)).setMessage(this.appLevel.getLabel(StringRes.test_result_declared_msg2, "test_result_declared_msg2")).setCancelable(true).setNegativeButton(this.appLevel.getLabel(StringRes.cancel, "cancel"), (dialog, which) -> AssessmentLoadTask.dismissDialog(dialog, which)).setPositiveButton(this.appLevel.getLabel(StringRes.view_report, "view_report"), (dialog, which) -> AssessmentLoadTask.this.openAnalytics(dialog, which)).show();
    }

    /**
     * Shows the message field with a single OK button that closes the dialog.
     */
    private void showErrorDialog() {
        (new AlertDialog.Builder(this.context)).setMessage(this.message).setCancelable(true).setPositiveButton(this.appLevel.getLabel(StringRes.ok, "ok"), (dialog, which) -> AssessmentLoadTask.dismissAlertDialog(dialog, which)).show();
    }

    /**
     * Sorts by each item's index in order. A group uses its first sub-question's objective,
     * trimmed. An objective not in the list has index -1 and sorts before all listed ones. Any
     * exception makes the pair compare as 0.
     */
    private JSONArray sortByObjective(JSONArray ja, ArrayList<String> order) throws JSONException {
        List jsonValues = new ArrayList();

        for (int sortedJsonArray = 0; sortedJsonArray < ja.length(); ++sortedJsonArray) {
            jsonValues.add(ja.getJSONObject(sortedJsonArray));
        }

        Collections.sort(jsonValues, new Comparator() {
            int compareByObjective(JSONObject o1, JSONObject o2) {
                try {
                    String e;

                    if (o1.has("questiongroup") && o1.getString("questiongroup").equals("true")) {
                        e = o1.getJSONArray("question").getJSONObject(0).getString("galridex:objective").trim();
                    } else {
                        e = o1.getString("galridex:objective");
                    }

                    String e1;

                    if (o2.has("questiongroup") && o2.getString("questiongroup").equals("true")) {
                        e1 = o2.getJSONArray("question").getJSONObject(0).getString("galridex:objective").trim();
                    } else {
                        e1 = o2.getString("galridex:objective");
                    }

                    return order.indexOf(e) == order.indexOf(e1) ? 0 : (order.indexOf(e) > order.indexOf(e1) ? 1 : -1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return 0;
                }
            }

            public int compare(Object o1, Object o2) {
                return this.compareByObjective((JSONObject) o1, (JSONObject) o2);
            }
        });
        return new JSONArray(jsonValues);
    }

    /**
     * Sorts by the index of each item's first section in order. A group uses its first
     * sub-question's section. A missing section or any other exception makes the pair compare as
     * 0, and an unlisted section, at -1, sorts first.
     */
    private JSONArray sortBySection(JSONArray ja, ArrayList<String> order) throws JSONException {
        List jsonValues = new ArrayList();

        for (int sortedJsonArray = 0; sortedJsonArray < ja.length(); ++sortedJsonArray) {
            jsonValues.add(ja.getJSONObject(sortedJsonArray));
        }

        Collections.sort(jsonValues, new Comparator() {
            int compareBySection(JSONObject o1, JSONObject o2) {
                try {
                    String e;

                    if (o1.has("questiongroup") && o1.getString("questiongroup").equals("true")) {
                        String section = o1.getJSONArray("question").getJSONObject(0).getString("section").trim();
                        e = AssessmentLoadTask.this.firstSection(section);
                    } else {
                        e = AssessmentLoadTask.this.firstSection(o1.getString("section"));
                    }

                    String e1;

                    if (o2.has("questiongroup") && o2.getString("questiongroup").equals("true")) {
                        String section2 = o2.getJSONArray("question").getJSONObject(0).getString("section").trim();

                        e1 = AssessmentLoadTask.this.firstSection(section2);
                    } else {
                        e1 = AssessmentLoadTask.this.firstSection(o2.getString("section"));
                    }

                    return order.indexOf(e) == order.indexOf(e1) ? 0 : (order.indexOf(e) > order.indexOf(e1) ? 1 : -1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return 0;
                }
            }

            public int compare(Object o1, Object o2) {
                return this.compareBySection((JSONObject) o1, (JSONObject) o2);
            }
        });
        return new JSONArray(jsonValues);
    }

    /**
     * Returns a new array in sequence order. Any exception thrown by the sort is ignored, and the
     * array is built from the list as it then stands.
     */
    private JSONArray sortBySequence(JSONArray ja) throws JSONException {
        List<JSONObject> jsonValues = new ArrayList<>();

        for (int sortedJsonArray = 0; sortedJsonArray < ja.length(); ++sortedJsonArray) {
            jsonValues.add(ja.getJSONObject(sortedJsonArray));
        }

        try {
            Collections.sort(jsonValues, (o1, o2) -> {
                return AssessmentLoadTask.compareSequence(o1, o2);
            });
        } catch (Exception ignored) {
        }

        return new JSONArray(jsonValues);
    }

    /**
     * Runs on the AsyncTask worker thread. All network, file and parsing work happens in
     * fetchAssessment.
     */
    @Override
    protected String doInBackground(Void... params) {
        return this.fetchAssessment(params);
    }

    /**
     * Returns a status word for launchPlayer: "true" after a load, "" when the preview fails,
     * "errorCode" for a bookmark error, and "no_data" for a failed fetch or parse. It also passes
     * through the auth-mismatch body and returns the live-status words "preLive", "postLive" and
     * "postLiveCourse".
     */
    protected String fetchAssessment(Void... arg0) {
        ApiResponse resp = new ApiResponse("", AppUtils.pendingCount);
        Map pathParams = new HashMap();

        // A preview that fails or returns a status other than 200 gives "". launchPlayer treats
        // that like a loaded assessment with no questions and shows the no-questions toast.
        if (this.previewMode) {
            try {
                ApiResponse response = ApiClient.doGetWithSession("preview/courses/" + this.courseId + "/assessmentspreview/" + this.assessmentId, pathParams, false);

                if (response.getStatusCode() == 200) {
                    // The auth-mismatch body is returned unchanged. launchPlayer compares the
                    // result with the same text and sends the user to log in again.
                    if (response.getBody().trim().equals("Auth token do not match")) {
                        return response.getBody();
                    }

                    this.assessmentData = new JSONObject(response.getBody()).getJSONObject("assessmentData");
                    this.parseAssessment();
                    return "true";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        if (this.bookmarkMode) {
            try {
                ApiResponse response = ApiClient.doGetWithSession("bookmark/" + this.bookmarkId + "/get", pathParams, true);

                if (response.getStatusCode() == 200) {
                    if (response.getBody().trim().equals("Auth token do not match")) {
                        return response.getBody();
                    }

                    JSONObject bookmarkJson = new JSONObject(response.getBody());
                    // An error field is shown in a dialog. The message is kept here and
                    // "errorCode" selects showErrorDialog.
                    if (bookmarkJson.has("error")) {
                        this.message = bookmarkJson.getString("error");
                        return "errorCode";
                    }

                    JSONObject questionData = bookmarkJson.getJSONObject("questionData");

                    // The bookmark response supplies the assessment and course ids. Timing and
                    // type are fixed to an untimed practice question.
                    this.assessmentId = bookmarkJson.getString("assessmentId");
                    this.courseId = bookmarkJson.getString("courseId");
                    this.assessmentType = "practice";
                    this.postSubmitMessage = "";
                    this.durationMillis = 0L;
                    this.minTime = 0;
                    this.questions.clear();
                    // parseAssessment does not run on this path, so the encodings are built here
                    // from defEncoding and lang, in the same way as for each item there.
                    if (questionData.has("defEncoding")) {
                        this.encodings.put("def", questionData.getString("defEncoding"));
                    } else {
                        this.encodings.put("def", "unicode");
                    }

                    if (questionData.has("lang")) {
                        Iterator langKeys = questionData.getJSONObject("lang").keys();

                        while (langKeys.hasNext()) {
                            String langKey = (String) langKeys.next();
                            if (questionData.getJSONObject("lang").get(langKey) instanceof JSONObject) {
                                this.encodings.put(langKey, questionData.getJSONObject("lang").getJSONObject(langKey).getString("encoding"));
                            } else {
                                this.encodings.put(langKey, questionData.getJSONObject("lang").getString(langKey));
                            }
                        }
                    }

                    // Stored for the session with setLastSelection. It is an empty string when the
                    // response has no next bookmark.
                    this.nextBookmark = (new JSONObject(response.getBody())).optString("nextBookmark", "");
                    this.answers = new JSONObject();
                    // A subQuestionId means the bookmark points into a group. Only the matching
                    // sub-question is parsed, as a standalone item. Its answer is copied only when
                    // questionData.answer is an array. Otherwise answers stays empty,
                    // parseQuestions throws on the lookup, and the result is "no_data".
                    if (bookmarkJson.has("subQuestionId")) {
                        String subQuestionId = bookmarkJson.getString("subQuestionId");
                        if (questionData.get("answer") instanceof JSONArray) {
                            JSONArray answerArray = questionData.getJSONArray("answer");

                            for (int answerIndex = 0; answerIndex < answerArray.length(); ++answerIndex) {
                                JSONObject answerJson = answerArray.getJSONObject(answerIndex);

                                if (answerJson.getString("questionId").equals(subQuestionId)) {
                                    this.answers.put(answerJson.getString("questionId"), answerJson);
                                    break;
                                }
                            }
                        }

                        JSONArray groupQuestions = questionData.getJSONArray("question");

                        for (int questionIndex = 0; questionIndex < groupQuestions.length(); ++questionIndex) {
                            JSONObject subQuestion = groupQuestions.getJSONObject(questionIndex);

                            if (subQuestion.getString("id").equals(subQuestionId)) {
                                // The section flag is read from the shared session because
                                // parseAssessment, which sets it, does not run on this path.
                                if (this.session.isGroupBySection()) {
                                    this.sectionNames.add(this.firstSection(subQuestion.getString("section")));
                                }

                                this.objectives.add(subQuestion.getString("galridex:objective"));
                                this.parseQuestions(subQuestion);
                                return "true";
                            }
                        }

                        // No sub-question matched the id, so nothing is parsed. The "true" result
                        // then reaches launchPlayer with an empty list and shows the no-questions
                        // toast.
                        return "true";
                    }

                    // The answer is stored under the question's id, where parseQuestions looks it
                    // up.
                    this.answers.put(questionData.getString("id"), questionData.getJSONObject("answer"));
                    if (this.session.isGroupBySection()) {
                        this.sectionNames.add(this.firstSection(questionData.getString("section")));
                    }

                    this.objectives.add(questionData.getString("galridex:objective"));
                    this.parseQuestions(questionData);
                    return "true";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "no_data";
        }

        // Live test: the user-specific endpoint returns the assessment, its answers, the user's
        // bookmarks and the report. The courseId parameter is added only in course mode. A failure
        // before parsing returns "no_data".
        if (this.liveTest) {
            if (this.courseMode) {
                pathParams.put("courseId", this.courseId);
            }

            ApiResponse response;
            try {
                response = ApiClient.doGetWithSession("v1/assessments/" + this.assessmentId + "/users", pathParams, true);
                JSONObject responseJson = new JSONObject(response.getBody());
                this.assessmentData = responseJson.getJSONObject("assessment");
                JSONArray answerArray = this.assessmentData.getJSONObject("galridex:resource").getJSONObject("galridex:answers").getJSONArray("answer");

                this.answers = new JSONObject();

                for (int answerIndex = 0; answerIndex < answerArray.length(); ++answerIndex) {
                    JSONObject answerJson = answerArray.getJSONObject(answerIndex);

                    this.answers.put(answerJson.getString("questionId"), answerJson);
                }

                // A bookmark on a sub-question is keyed by subQuestionId, and any other bookmark
                // by itemId. Either way the key matches the question id that parseQuestions looks
                // up.
                if (responseJson.has("bookmarks")) {
                    JSONArray bookmarkArray = responseJson.getJSONObject("bookmarks").getJSONArray("data");

                    for (int bookmarkIndex = 0; bookmarkIndex < bookmarkArray.length(); ++bookmarkIndex) {
                        JSONObject bookmark = bookmarkArray.getJSONObject(bookmarkIndex);
                        if (bookmark.has("subQuestionId")) {
                            this.bookmarks.put(bookmark.getString("subQuestionId"), bookmark.getString("_id"));
                        } else {
                            this.bookmarks.put(bookmark.getString("itemId"), bookmark.getString("_id"));
                        }
                    }
                }

                if (this.reportKey.isEmpty()) {
                    if ((new JSONObject(response.getBody())).has("liveReport")) {
                        this.reportKey = "liveReport";
                    } else {
                        this.reportKey = "practiceReport";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "no_data";
            }

            // Runs after answers and bookmarks are filled, so the parsed entities carry correct
            // options, solutions and bookmark ids.
            this.parseAssessment();

            JSONArray correctIds;
            JSONArray incorrectIds;
            JSONObject selectedOptions;
            char[] isObjectialReviewQuestionWrong;
            try {
                // The report is read from the first entry of each report array. If any part is
                // missing, including a null from the opt chain, the exception is caught and "true"
                // is returned. The player then opens without the review colours or remarks.
                correctIds = (new JSONObject(response.getBody())).getJSONObject(this.reportKey).getJSONArray("userQuestionLevelReport").getJSONObject(0).getJSONArray("correctQuestionIds");
                incorrectIds = (new JSONObject(response.getBody())).getJSONObject(this.reportKey).getJSONArray("userQuestionLevelReport").getJSONObject(0).getJSONArray("incorrectQuestionIds");
                this.skippedQuestions = (new JSONObject(response.getBody())).getJSONObject(this.reportKey).optJSONArray("userAssessmentLevelReport").optJSONObject(0).optInt("skippedQuestions");
                this.correctQuestions = (new JSONObject(response.getBody())).getJSONObject(this.reportKey).optJSONArray("userAssessmentLevelReport").optJSONObject(0).optInt("correctQuestions");
                this.incorrectQuestions = (new JSONObject(response.getBody())).getJSONObject(this.reportKey).optJSONArray("userAssessmentLevelReport").optJSONObject(0).optInt("incorrectQuestions");

                // userSelectedOptions may arrive as an array, which AppUtils.convertArrayToObject
                // turns into an object, or as an object already keyed by question id.
                if ((new JSONObject(response.getBody())).getJSONObject(this.reportKey).getJSONArray("userQuestionLevelReport").getJSONObject(0).get("userSelectedOptions") instanceof JSONArray) {
                    selectedOptions = AppUtils.convertArrayToObject((new JSONObject(response.getBody())).getJSONObject(this.reportKey).getJSONArray("userQuestionLevelReport").getJSONObject(0).getJSONArray("userSelectedOptions"));
                } else {
                    selectedOptions = (new JSONObject(response.getBody())).getJSONObject(this.reportKey).getJSONArray("userQuestionLevelReport").getJSONObject(0).getJSONObject("userSelectedOptions");
                }

                // Letters used to name options in the remark text.
                isObjectialReviewQuestionWrong = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P'};
            } catch (Exception e) {
                e.printStackTrace();
                return "true";
            }

            String correctLabel;
            String yourAnswersLabel;
            String bonusLabel;
            try {
                correctLabel = this.appLevel.getLabel(StringRes.correct_options, "correct_options");
                yourAnswersLabel = this.appLevel.getLabel(StringRes.your_answers, "your_answers");
                bonusLabel = this.appLevel.getLabel(StringRes.bonus_marks, "bonus_marks");
            } catch (Exception e) {
                e.printStackTrace();
                return "true";
            }

            // Marks each question for review from the report. A question whose id has no
            // selected-options entry throws. That exception is caught outside the loop, so the
            // questions after it keep their defaults and get no remark.
            try {
                for (int questionIndex = 0; questionIndex < this.questions.size(); ++questionIndex) {
                    QuestionEntity question = this.questions.get(questionIndex);
                    String questionId = question.getQuestionId();
                    JSONArray userAnswers = selectedOptions.getJSONArray(questionId.trim());
                    JSONArray correctOptions;
                    String remark;

                    // A subjective question has its first user answer stored in the correct-option
                    // slot. A numerical question keeps the user's answers as JSON text. Every
                    // other type parses its stored correct options back into an array.
                    if (question.getQuestionType().equals("subjective")) {
                        question.setCorrectOption(userAnswers.getString(0));
                        correctOptions = null;
                    } else if (!question.getQuestionType().equals("numerical")) {
                        correctOptions = new JSONArray(question.getCorrectOption());
                    } else {
                        question.setUserAnswer(userAnswers.toString());
                        correctOptions = null;
                    }

                    // A correct answer gets a green list colour. For objective questions, a bonus
                    // question marks the correct options green and adds the bonus label with the
                    // mark. Otherwise the user's own choices are marked green and flagged as user
                    // answers.
                    if (AppUtils.containsString(correctIds, questionId)) {
                        remark = this.appLevel.getLabel(StringRes.right_question_remark, "right_question_remark");
                        question.setReviseListColor(this.context.getResources().getColor(ColorRes.green_button));
                        if (question.getQuestionType().equals("objective")) {
                            try {
                                if (question.isBonusQuestion()) {
                                    for (byte answerIndex = 0; answerIndex < correctOptions.length(); answerIndex++) {
                                        String optionId = correctOptions.getString(answerIndex);

                                        for (byte optionIndex = 0; optionIndex < question.getOptions().size(); optionIndex++) {
                                            if (question.getOptions().get(optionIndex).getOptionId().equals(optionId)) {
                                                question.getOptions().get(optionIndex).setColor(this.context.getResources().getColor(ColorRes.green_button));
                                            }
                                        }
                                    }

                                    remark = remark + " | " + bonusLabel + question.getMark();
                                } else {
                                    for (byte answerIndex = 0; answerIndex < userAnswers.length(); answerIndex++) {
                                        String optionId = userAnswers.getString(answerIndex);

                                        for (byte optionIndex = 0; optionIndex < question.getOptions().size(); optionIndex++) {
                                            if (question.getOptions().get(optionIndex).getOptionId().equals(optionId)) {
                                                question.getOptions().get(optionIndex).setColor(this.context.getResources().getColor(ColorRes.green_button));
                                                question.getOptions().get(optionIndex).setIsUserAnswer(true);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (question.getQuestionType().equals("multichoice")) {
                            StringBuilder userLetters = new StringBuilder();

                            try {
                                boolean showUserAnswers;
                                if (question.isBonusQuestion()) {
                                    for (byte answerIndex = 0; answerIndex < correctOptions.length(); answerIndex++) {
                                        String optionId = correctOptions.getString(answerIndex);

                                        for (byte optionIndex = 0; optionIndex < question.getOptions().size(); optionIndex++) {
                                            if (question.getOptions().get(optionIndex).getOptionId().equals(optionId)) {
                                                question.getOptions().get(optionIndex).setColor(this.context.getResources().getColor(ColorRes.green_button));
                                            }
                                        }
                                    }
                                    showUserAnswers = false;
                                } else {
                                    for (byte answerIndex = 0; answerIndex < userAnswers.length(); answerIndex++) {
                                        String optionId = userAnswers.getString(answerIndex);

                                        for (byte optionIndex = 0; optionIndex < question.getOptions().size(); optionIndex++) {
                                            if (question.getOptions().get(optionIndex).getOptionId().equals(optionId)) {
                                                if (AppUtils.containsString(correctOptions, optionId)) {
                                                    question.getOptions().get(optionIndex).setColor(this.context.getResources().getColor(ColorRes.green_button));
                                                } else {
                                                    question.getOptions().get(optionIndex).setColor(this.context.getResources().getColor(ColorRes.red));
                                                }

                                                question.getOptions().get(optionIndex).setIsUserAnswer(true);
                                                userLetters.append(isObjectialReviewQuestionWrong[optionIndex]);
                                                userLetters.append(",");
                                            }
                                        }
                                    }
                                    showUserAnswers = true;
                                }

                                StringBuilder correctLetters = new StringBuilder();

                                // The correct options are always coloured green and collected as
                                // letters, after any user choices have been coloured. This order
                                // lets green win on an option that was both chosen and correct.
                                for (byte answerIndex = 0; answerIndex < correctOptions.length(); answerIndex++) {
                                    String optionId = correctOptions.getString(answerIndex);
                                    int size = question.getOptions().size();

                                    for (byte optionIndex = 0; optionIndex < size; optionIndex++) {
                                        if (question.getOptions().get(optionIndex).getOptionId().equals(optionId)) {
                                            question.getOptions().get(optionIndex).setColor(this.context.getResources().getColor(ColorRes.green_button));
                                            correctLetters.append(isObjectialReviewQuestionWrong[optionIndex]);
                                            correctLetters.append(",");
                                        }
                                    }
                                }

                                if (showUserAnswers) {
                                    remark = correctLabel + correctLetters.substring(0, correctLetters.length() - 1) + " | " + yourAnswersLabel + userLetters.substring(0, userLetters.length() - 1);
                                } else {
                                    remark = correctLabel + correctLetters.substring(0, correctLetters.length() - 1) + " | " + bonusLabel + question.getMark();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (AppUtils.containsString(incorrectIds, questionId)) {
                        remark = this.appLevel.getLabel(StringRes.wrong_question_remark, "wrong_question_remark");
                        question.setReviseListColor(this.context.getResources().getColor(ColorRes.red));
                        if (question.getQuestionType().equals("objective")) {
                            try {
                                for (byte answerIndex = 0; answerIndex < userAnswers.length(); answerIndex++) {
                                    String optionId = userAnswers.getString(answerIndex);

                                    for (byte optionIndex = 0; optionIndex < question.getOptions().size(); optionIndex++) {
                                        if (question.getOptions().get(optionIndex).getOptionId().equals(optionId)) {
                                            question.getOptions().get(optionIndex).setColor(this.context.getResources().getColor(ColorRes.red));
                                            question.getOptions().get(optionIndex).setIsUserAnswer(true);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // This loop is outside the inner try. A JSONException here reaches the
                            // outer catch and stops the review of every question after this one.
                            for (byte answerIndex = 0; answerIndex < correctOptions.length(); answerIndex++) {
                                String optionId = correctOptions.getString(answerIndex);

                                for (byte optionIndex = 0; optionIndex < question.getOptions().size(); optionIndex++) {
                                    if (question.getOptions().get(optionIndex).getOptionId().equals(optionId)) {
                                        question.getOptions().get(optionIndex).setColor(this.context.getResources().getColor(ColorRes.green_button));
                                    }
                                }
                            }
                        } else if (question.getQuestionType().equals("multichoice")) {
                            StringBuilder userLetters = new StringBuilder();
                            boolean hasWrongChoice = false;

                            try {
                                for (byte answerIndex = 0; answerIndex < userAnswers.length(); answerIndex++) {
                                    String optionId = userAnswers.getString(answerIndex);

                                    for (byte optionIndex = 0; optionIndex < question.getOptions().size(); optionIndex++) {
                                        if (question.getOptions().get(optionIndex).getOptionId().equals(optionId)) {
                                            if (AppUtils.containsString(correctOptions, optionId)) {
                                                question.getOptions().get(optionIndex).setColor(this.context.getResources().getColor(ColorRes.green_button));
                                            } else {
                                                question.getOptions().get(optionIndex).setColor(this.context.getResources().getColor(ColorRes.red));
                                                hasWrongChoice = true;
                                            }

                                            question.getOptions().get(optionIndex).setIsUserAnswer(true);
                                            userLetters.append(isObjectialReviewQuestionWrong[optionIndex]);
                                            userLetters.append(",");
                                        }
                                    }
                                }

                                if (hasWrongChoice) {
                                    StringBuilder correctLetters = new StringBuilder();

                                    for (byte answerIndex = 0; answerIndex < correctOptions.length(); answerIndex++) {
                                        String optionId = correctOptions.getString(answerIndex);

                                        for (byte optionIndex = 0; optionIndex < question.getOptions().size(); optionIndex++) {
                                            if (question.getOptions().get(optionIndex).getOptionId().equals(optionId)) {
                                                question.getOptions().get(optionIndex).setColor(this.context.getResources().getColor(ColorRes.green_button));
                                                correctLetters.append(isObjectialReviewQuestionWrong[optionIndex]);
                                                correctLetters.append(",");
                                            }
                                        }
                                    }

                                    remark = correctLabel + correctLetters.substring(0, correctLetters.length() - 1) + " | " + yourAnswersLabel + userLetters.substring(0, userLetters.length() - 1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        remark = this.appLevel.getLabel(StringRes.skipped_question_remark, "skipped_question_remark");
                        question.setReviseListColor(this.context.getResources().getColor(ColorRes.galridex_blue));
                        if (question.getQuestionType().equals("objective") || question.getQuestionType().equals("multichoice")) {
                            for (byte answerIndex = 0; answerIndex < correctOptions.length(); answerIndex++) {
                                String optionId = correctOptions.getString(answerIndex);

                                for (byte optionIndex = 0; optionIndex < question.getOptions().size(); optionIndex++) {
                                    if (question.getOptions().get(optionIndex).getOptionId().equals(optionId)) {
                                        question.getOptions().get(optionIndex).setColor(this.context.getResources().getColor(ColorRes.green_button));
                                    }
                                }
                            }
                        }
                    }

                    // Each reviewed question keeps the remark chosen above. Every branch first
                    // sets the generic label for its case.
                    question.setSolutionRemark(remark);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The live path always ends with "true" once parsing has run, even if the review above
            // stopped early.
            return "true";
        }

        try {
            if (this.courseMode) {
                // An sdcard course is read from the sdcard base path. A content URI is opened as a
                // document tree, and the folder is found by the exact course id or else the first
                // child whose name contains it. Any other path is joined with the course id. The
                // decrypted JSON supplies both the assessment and its answers.
                if (this.courseType.equalsIgnoreCase("sdcard")) {
                    String key2 = SessionUtility.getInstance(this.context).getDownloadBasePath("sdcard");
                    CourseDecryptManager manager;

                    if (key2.startsWith("content")) {
                        Uri treeUri = Uri.parse(key2);
                        DocumentFile rootDir = DocumentFile.fromTreeUri(this.context, treeUri);
                        DocumentFile courseDir = rootDir.findFile(this.courseId);
                        if (courseDir == null) {
                            DocumentFile[] children = rootDir.listFiles();

                            if (children != null) {
                                for (DocumentFile child : children) {
                                    if (child.getName().contains(this.courseId)) {
                                        courseDir = rootDir.findFile(child.getName());
                                        break;
                                    }
                                }
                            }
                        }

                        manager = CourseDecryptManager.create(this.context, this.courseId, courseDir);
                    } else {
                        manager = CourseDecryptManager.create(this.courseId, key2 + File.separator + this.courseId);
                    }

                    this.assessmentData = new JSONObject(manager.readAssessment(this.assessmentId));

                    JSONArray answerArray = this.assessmentData.getJSONObject("galridex:resource").getJSONObject("galridex:answers").getJSONArray("answer");

                    this.answers = new JSONObject();

                    for (int answerIndex = 0; answerIndex < answerArray.length(); ++answerIndex) {
                        JSONObject answerJson = answerArray.getJSONObject(answerIndex);

                        this.answers.put(answerJson.getString("questionId"), answerJson);
                    }

                    this.parseAssessment();
                    return "true";
                }

                // Controlled-flow and normal-type courses call the isValid endpoint before reading
                // from local storage or the network. An exception from this call ends the load
                // with "no_data".
                if (this.controlledFlow || AppUtils.isNormalType(this.courseType)) {
                    ApiClient.doGetWithSession("courses/" + this.courseId + "/assessments/" + this.assessmentId + "/isValid", pathParams, true);
                }

                // A downloaded course is read from base path / user folder / course id. If the
                // decrypted text is empty, the code falls through to the network fetch below.
                if (this.courseDownloaded) {
                    String basePath = SessionUtility.getInstance(this.context).getDownloadBasePath(this.courseType);
                    String coursePath = basePath + File.separator + this.appLevel.getUserFolderName() + File.separator + this.courseId;
                    String assessmentJson = CourseDecryptManager.create(this.courseId, coursePath).readAssessment(this.assessmentId);

                    if (!assessmentJson.isEmpty()) {
                        this.assessmentData = new JSONObject(assessmentJson);
                        JSONArray answerArray = this.assessmentData.getJSONObject("galridex:resource").getJSONObject("galridex:answers").getJSONArray("answer");

                        this.answers = new JSONObject();

                        for (int answerIndex = 0; answerIndex < answerArray.length(); ++answerIndex) {
                            JSONObject answerJson = answerArray.getJSONObject(answerIndex);

                            this.answers.put(answerJson.getString("questionId"), answerJson);
                        }

                        this.parseAssessment();
                        return "true";
                    }
                }

                pathParams.put("courseId", this.courseId);
                resp = ApiClient.doGetWithSession("v1/assessments/" + this.assessmentId, pathParams, true);
            } else {
                resp = ApiClient.doGetWithSession("v1/assessments/" + this.assessmentId, pathParams, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "no_data";
        }

        // Only a response with status 200 is read further.
        if (resp.getStatusCode() == 200) {
            if (resp.getBody().trim().equals("Auth token do not match")) {
                return resp.getBody().trim();
            }

            try {
                // The status field decides what comes next. "preLive" and an unattempted
                // "postLive" build a message with the start and end times and return the status.
                // An attempted test returns "postLive", or "postLiveCourse" for a course whose
                // result is declared. Any other status is parsed for play.
                this.assessmentData = new JSONObject(resp.getBody());
                JSONObject resource = this.assessmentData.getJSONObject("galridex:resource");
                String status = this.assessmentData.optString("status", "");
                String startText;
                String endText;
                if (status.equalsIgnoreCase("preLive")) {
                    startText = AppUtils.formatMillisWithPattern(resource.getLong("galridex:startTime"), "dd/MM/yyyy hh:mm aaa");
                    endText = AppUtils.formatMillisWithPattern(resource.getLong("galridex:endTime"), "dd/MM/yyyy hh:mm aaa");
                    this.message = this.appLevel.getFormattedLabel(StringRes.takeassessmentfrom, "takeassessmentfrom", new Object[]{startText, endText});
                    return status;
                } else if (status.equalsIgnoreCase("postLive")) {
                    boolean attempted = this.assessmentData.optBoolean("attempted", false);
                    if (attempted) {
                        if (this.assessmentData.getBoolean("resultDeclared")) {
                            this.message = this.appLevel.getLabel(StringRes.test_result_declared_msg, "test_result_declared_msg");
                            return this.courseMode ? "postLiveCourse" : status;
                        } else {
                            // optString uses the not-declared label only when
                            // galridex:postSubmitMessage is missing. A message that is present but
                            // empty is used as it stands.
                            this.message = resource.optString("galridex:postSubmitMessage", this.appLevel.getLabel(StringRes.resultsnotdeclared, "resultsnotdeclared"));
                            return status;
                        }
                    } else {
                        startText = AppUtils.formatMillisWithPattern(resource.getLong("galridex:startTime"), "dd/MM/yyyy hh:mm aaa");
                        endText = AppUtils.formatMillisWithPattern(resource.getLong("galridex:endTime"), "dd/MM/yyyy hh:mm aaa");
                        this.message = this.appLevel.getFormattedLabel(StringRes.failedtotakefrom, "failedtotakefrom", new Object[]{startText, endText});
                        return status;
                    }
                } else if (status.equalsIgnoreCase("live")) {
                    // An attempted live test returns "postLive", so launchPlayer shows the message
                    // dialog instead of the player. A live test not yet attempted goes on to be
                    // parsed.
                    boolean attempted = this.assessmentData.optBoolean("attempted", false);
                    if (attempted) {
                        if (!resource.optString("galridex:postSubmitMessage", "").isEmpty()) {
                            this.message = resource.optString("galridex:postSubmitMessage", "");
                        } else {
                            this.message = this.appLevel.getLabel(StringRes.resultsnotdeclared, "resultsnotdeclared");
                        }

                        return "postLive";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "no_data";
            }

            // Reached for any 200 response that did not return above, for example a live test not
            // yet attempted or a response without a status.
            this.parseAssessment();
            return "true";
        }

        // A status other than 200 returns "no_data", which shows a generic error toast.
        return "no_data";
    }

    /**
     * Runs on the UI thread with the status word from fetchAssessment. It stops early if the
     * context is null, and it always closes the progress dialog before acting on the result.
     */
    protected void launchPlayer(String result) {
        super.onPostExecute(result);
        if (this.context == null) {
            return;
        }

        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

        // An auth mismatch cancels the task and sends the user to log in again.
        if (result.equals("Auth token do not match")) {
            this.cancel(true);
            AppUtils.redirectToSecondLogin(this.context);
        } else if (result.equals("errorCode")) {
            this.showErrorDialog();
        } else if (result.equalsIgnoreCase("postLiveCourse")) {
            this.showResultDialog();
        } else if (!result.equalsIgnoreCase("preLive") && !result.equalsIgnoreCase("postLive") && !result.equalsIgnoreCase("attempt_expired")) {
            if (!result.equals("no_data")) {
                // The session's questions are cleared before the empty check, so an empty load
                // also leaves the session with no questions.
                this.session.clearQuestions();
                // An empty list closes the calling screen when the task was started from
                // QuizOverviewActivity.
                if (this.questions.size() == 0) {
                    Toast.makeText(this.context, this.appLevel.getLabel(StringRes.no_question_in_assessment_msg, "no_question_in_assessment_msg"), Toast.LENGTH_SHORT).show();
                    if (this.context instanceof QuizOverviewActivity) {
                        ((QuizOverviewActivity) this.context).finish();
                    }
                    return;
                }

                // Each value is stored through the setter beside it, whatever that setter's name.
                // For example, skippedQuestions goes through setCurrentIndex and durationMillis
                // through setElapsedTime. Changing a pairing changes what later readers of the
                // session get.
                this.session.setQuestions(this.questions);
                this.session.setCurrentIndex(this.skippedQuestions);
                this.session.setAttempts(this.correctQuestions);
                this.session.setSectionIndex(this.incorrectQuestions);
                this.session.setBookmarks(this.objectives);
                this.session.setReviewList(this.sectionNames);
                this.session.setCourseId(this.assessmentId);
                this.session.setOrgId(this.assessmentTitle);
                this.session.setCurrentSection(this.title);
                this.session.setPaused(this.liveTest);
                this.session.setFinished(this.sectionalTiming);
                this.session.setBookmarked(this.previewMode);
                this.session.setTimed(this.arrangeByTopic);
                this.session.setGroupBySection(this.showSectionGrouping);
                this.session.setShowSolutions(this.courseMode);
                this.session.setMarkedForReview(this.courseDownloaded);
                this.session.setActivityTitle(this.courseType);
                this.session.setCompleted(this.controlledFlow);
                this.session.setAssessmentTitle(this.courseId);
                this.session.setSubtitle(this.index);
                // durationMillis is the time left in milliseconds at this point, as computed by
                // parseAssessment.
                this.session.setElapsedTime(this.durationMillis);
                this.session.setScore(this.minTime);
                this.session.setLastAnswerId(this.assessmentType);
                this.session.setShowResult(this.generateResultsInstantly);
                this.session.setSelectedId(this.postSubmitMessage);
                this.session.setUserName(this.instruction);
                this.session.setAnswerMap(this.encodings);
                this.session.setStartTime(this.elapsedTime);
                this.session.setShowHint(this.showSolutionsAfterQuestion);
                this.session.setReviewing(this.showSolutions);
                // startTime is null when parseAssessment never ran, as on the bookmark path. The
                // current time is used then.
                if (this.startTime != null) {
                    this.session.setRemainingTime(this.startTime.getTime());
                } else {
                    this.session.setRemainingTime((new Date()).getTime());
                }

                this.session.setSavedState(this.assessmentData);
                this.session.setLocked(this.hasSubjectiveQuestion);
                this.session.setFlagged(this.bookmarkSupport);
                this.session.setReviewEnabled(this.bookmarkMode);
                this.session.setPendingSection(this.bookmarkId);
                this.session.setLastSelection(this.nextBookmark);
                this.session.setSectionRecords(this.sectionGroups);
                // Section boundaries are marked on this task's list after it is handed to the
                // session. The list is known to be non-empty here.
                this.markSectionBoundaries();
                Intent i = new Intent(this.context, AssessmentPlayerActivity2.class);

                // A report screen or an earlier player screen is closed before the new player
                // starts. The overview screen is closed only after startActivity.
                if (this.context instanceof QuizReportActivity) {
                    ((QuizReportActivity) this.context).finish();
                }

                if (this.context instanceof AssessmentPlayerActivity2) {
                    ((AssessmentPlayerActivity2) this.context).finish();
                }

                this.context.startActivity(i);
                if (this.context instanceof QuizOverviewActivity) {
                    ((QuizOverviewActivity) this.context).finish();
                }

            } else {
                Toast.makeText(this.context, this.appLevel.getLabel(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
        } else {
            this.showErrorDialog();
        }
    }

    /**
     * Hands the result to launchPlayer, which runs on the UI thread and also calls the superclass
     * onPostExecute.
     */
    @Override
    protected void onPostExecute(String result) {
        this.launchPlayer(result);
    }

    /**
     * Runs on the UI thread before the background work starts. The dialog is created once, cannot
     * be dismissed by the user, and shows the assessment title in the loading text.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
        }

        this.progressDialog.setMessage(this.appLevel.getFormattedLabel(StringRes.loading2, "loading2", this.assessmentTitle));
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    /**
     * Set only by the bookmark constructor. In fetchAssessment the bookmark branch is checked
     * after the preview branch.
     */
    private boolean bookmarkMode = false;
    private String bookmarkId;
    /**
     * Stays null unless the bookmark path stores the response's nextBookmark. launchPlayer passes
     * it to setLastSelection either way.
     */
    private String nextBookmark;

}
