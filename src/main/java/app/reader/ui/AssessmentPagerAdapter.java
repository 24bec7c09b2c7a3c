/*
 * Shows an assessment one question per pager page, each page being a QuestionFragment that draws
 * its question as an HTML document in a WebView, and routes answers given in that page back into
 * the shared AssessmentSession. The constructor first aligns the session's answer map with its
 * questions and reads four raw resources into static script and CSS strings that every page
 * inlines. Context, listener, session, those strings and userAnswerFlag are static, so the adapter
 * must be built before any QuestionFragment is created or restored, and a newer adapter replaces
 * them for all pages. Page positions are offset by AssessmentPlayerActivity2.sectionStartIndex to
 * reach session indexes. The page script calls JsBridge, which stores answers, moves the status
 * counters in AssessmentPlayerActivity2 and AssessmentLeftFragment2 and, in view-only mode, grades
 * the answer into a remark and option colors.
 */
package app.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.webkit.WebViewAssetLoader;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.AssessmentPlayerActivity2;
import com.galridex.reader.activity.ImageZoomerActivity;
import com.galridex.reader.entities.OptionsEntity;
import com.galridex.reader.entities.QuestionEntity;
import com.galridex.reader.entities.ReviseQuestionsEntity;
import com.galridex.reader.fragments.AssessmentLeftFragment2;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.AssessmentSession;
import com.galridex.reader.utility.DownloadUtils;
import com.galridex.reader.utility.LoginBinding;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.ColorRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.RawRes;
import resources.StringRes;

/**
 * As a FragmentStatePagerAdapter it keeps only nearby pages alive, asks getItem for a new fragment
 * whenever a page has no live instance, and rebuilds pages whenever getItemPosition reports them
 * as gone.
 */
public class AssessmentPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    /**
     * Static, so setPageCount and every constructor call change the count that every adapter
     * instance reports from getCount.
     */
    private static int pageCount = 0;
    /**
     * Taken from AssessmentSession.getInstance in the constructor. QuestionFragment.onCreate and
     * onCreateView check it for null so they can show an error toast instead of reading questions.
     */
    private static AssessmentSession assessmentData;
    /**
     * Stays an empty string until the constructor reads the CSS resource, so a failed read leaves
     * the pages without the custom style block.
     */
    private static String customCss = "";
    /**
     * Public and static, holding the assessment script wrapped in a script tag. onCreateView
     * inlines it after jQuery so that it can use jQuery when it runs.
     */
    public static String assessmentScript = "";
    private static String jqueryScript = "";
    private static String mathJaxScript = "";
    /**
     * Kept from the constructor and used by JsBridge to start ImageZoomerActivity, show toasts and
     * resolve colors, since the bridge is not tied to one fragment.
     */
    private static Context context;
    /**
     * Downloads or finds local copies of the .ttf fonts that loadFontResponse serves to the
     * WebView.
     */
    private static LoginBinding fontCache;
    /**
     * Maps an option's position to its letter, so position 0 is A and position 3 is D. Every
     * lookup by option position assumes a question has at most 16 options.
     */
    private static final char[] optionLabels = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P'};
    /**
     * Set from the page through JsBridge.updateUserAnswerFlag and cleared by
     * updateUserSelectedOptions. While it is true, showInstantSolution refuses numerical and match
     * questions that have no saved answer.
     */
    private static boolean userAnswerFlag = false;
    // Cache fragments per question id
    public final HashMap fragmentCache = new HashMap<>();
    /**
     * Host callbacks shared by every fragment and bridge. It is replaced whenever a new adapter is
     * constructed.
     */
    private static AssessmentListener listener;

    /**
     * questionsCount is the number of pages in the current section, while the answer loop below
     * walks every question in the session.
     */
    public AssessmentPagerAdapter(FragmentManager fm, Context context1, AssessmentListener assessmentListener, int questionsCount) {
        super(fm);
        context = context1;
        pageCount = questionsCount;
        assessmentData = AssessmentSession.getInstance();
        listener = assessmentListener;
        try {
            // A session with no answer map yet gets one from initAnswers, so none of the counters
            // are touched on that path.
            if (assessmentData.getAnswers() == null) {
                assessmentData.initAnswers();
            } else {
                // Gives each question id a JSONArray entry, so that the later getJSONArray calls
                // in toggleSection find a key instead of throwing.
                JSONObject userAnswerList = assessmentData.getAnswers();
                for (int i = 0; i < assessmentData.getQuestionCount(); i++) {
                    QuestionEntity question = assessmentData.getQuestion(i);
                    String questionId = question.getQuestionId().trim();
                    // Ids are trimmed before being used as keys, so an id with surrounding spaces
                    // is stored under its trimmed form.
                    if (!userAnswerList.has(questionId)) {
                        JSONArray answerArray = new JSONArray();
                        userAnswerList.put(questionId, answerArray);
                    } else {
                        JSONArray answerArray = userAnswerList.getJSONArray(questionId);
                        // A stored non-empty array means the question was answered earlier. For
                        // example, three saved answers raise answeredCount by 3, lower
                        // notVisitedCount and remainingNotVisited by 3 each, and add each of those
                        // questions to its section's count.
                        if (answerArray.length() > 0) {
                            AssessmentPlayerActivity2.answeredCount += 1;
                            AssessmentPlayerActivity2.notVisitedCount -= 1;
                            AssessmentPlayerActivity2.remainingNotVisited -= 1;
                            assessmentData.adjustSectionCount(question.getSection(), true);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Built after the answer pass because the fonts are only needed once pages start loading.
        fontCache = new LoginBinding(context);
        Resources resources =  context.getResources();
        try {
            // Each raw resource is read by sizing a buffer from available() and filling it with
            // one read. The bytes are then decoded with the platform default charset through new
            // String(b).
            InputStream testInputStream = resources.openRawResource(RawRes.assessment);
            byte[] b = new byte[testInputStream.available()];
            testInputStream.read(b);
            // Wrapping the script in its own script tag lets onCreateView append it as-is into the
            // head of each page.
            assessmentScript = "\n" +
                    "\n" +
                    "<script type=\"text/javascript\">\n" +
                    "\n" + new String(b) + "\n" +
                    "</script>\n" +
                    "\n";
            testInputStream.close();
            testInputStream = resources.openRawResource(RawRes.jquery_min);
            b = new byte[testInputStream.available()];
            testInputStream.read(b);
            jqueryScript = "\n" +
                    "\n" +
                    "<script type=\"text/javascript\">\n" +
                    "\n" + new String(b) + "\n" +
                    "</script>\n" +
                    "\n";
            testInputStream.close();

            testInputStream = resources.openRawResource(RawRes.mathjax);
            b = new byte[testInputStream.available()];
            testInputStream.read(b);
            // Unlike the head scripts, the MathJax block is appended at the end of the body, after
            // the question content it typesets.
            mathJaxScript = "\n<script type=\"text/javascript\">\n" + new String(b) + "\n</script>\n";
            testInputStream.close();

            testInputStream = resources.openRawResource(RawRes.test);
            b = new byte[testInputStream.available()];
            testInputStream.read(b);
            // The CSS is wrapped in a style element so getCustomCss can be dropped straight into
            // the head.
            customCss = "<style type=\"text/css\">\n" +
                    "\n" + new String(b) + "\n" +
                    "\n" +
                    "</style>";
            testInputStream.close();

        } catch (Exception e) {
            // Any failure here stops the remaining reads, so later strings keep their earlier
            // values (empty on the first run) and the pages still load without them.
            e.printStackTrace();
        }
    }

    /**
     * Static and package-private so QuestionFragment, a static nested class, can reach it without
     * an adapter instance.
     */
    static String getCustomCss() {
        return customCss;
    }

    static String getJqueryScript() {
        return jqueryScript;
    }

    private void cacheFragment(int index, Fragment fragment) {
        // Applies the same section offset as newInstance. For example, with sectionStartIndex 20,
        // page 3 is cached under the id of session question 23.
        int questionIndex = AssessmentPlayerActivity2.sectionStartIndex + index;
        String questionId = assessmentData.getQuestion(questionIndex).getQuestionId();
        // A second fragment for the same question replaces the earlier entry, so the map holds at
        // most one fragment per question id.
        fragmentCache.put(questionId, fragment);
    }

    @Override
    public int getCount() {
        // Reflects the static pageCount, so a call to setPageCount on any instance changes this
        // value.
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // newInstance turns the page position into a session index itself, so position is passed
        // here unshifted.
        Fragment fragment = QuestionFragment.newInstance(position);
        cacheFragment(position, fragment);
        return fragment;
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every page. That
     * re-runs onCreate, which rebuilds the HTML from the current session state after
     * toggleSection, showInstantSolution or resetFragments.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated
        return -2;
    }


    public void toggleSection(int index) {
        // index is a session index, not a page position, because it is passed to getQuestion
        // directly.
        QuestionEntity currentQuestion = assessmentData.getQuestion(index);
        // Read before the checks so that both branches below can use the same answer about whether
        // the section can be attempted.
        boolean canAttempt = assessmentData.canAttemptSection(currentQuestion.getSection());
        // A question with no section cannot be toggled, so the host is only told the action is
        // blocked.
        if (currentQuestion.getSection() == null || currentQuestion.getSection().isEmpty()) {
            listener.onSectionBlocked();
            return;
        }
        try {
            // a question that already has an answer does not toggle its section
            JSONArray answerArray = assessmentData.getAnswers().getJSONArray(currentQuestion.getQuestionId());
            // Switching sections is refused once the question holds any answer, because the answer
            // was counted against the section it belongs to now.
            if (answerArray.length() > 0) {
                listener.onSectionBlocked();
                return;
            }
        } catch (JSONException e) {
            // If the question id has no answer entry, getJSONArray throws. The exception is logged
            // and the checks continue as if the question were unanswered.
            e.printStackTrace();
        }
        // The remaining cases are: active and attemptable gives blocked; inactive and not
        // attemptable opens the section without changing anything; otherwise the flag flips.
        boolean isActive = currentQuestion.isActive();
        if (isActive && canAttempt) {
            listener.onSectionBlocked();
            return;
        }
        // The host is sent to the section starting at getSectionMax, but the question itself keeps
        // its state, so the pages are not refreshed.
        if (!isActive && !canAttempt) {
            String section = currentQuestion.getSection();
            int sectionStart = assessmentData.getSectionMax(section);
            listener.openSection(sectionStart, section);
            return;
        }
        // Only this path changes the question. Active with no attempt allowed turns inactive and
        // opens the section, while inactive with attempt allowed turns active and reports blocked.
        currentQuestion.setActive(!isActive);
        if (canAttempt) {
            listener.onSectionBlocked();
        } else {
            String section = currentQuestion.getSection();
            int sectionStart = assessmentData.getSectionMax(section);
            listener.openSection(sectionStart, section);
        }
        // Only reached after the flag has flipped, so that the re-created page gets or drops the
        // "disable" class on its option container.
        this.notifyDataSetChanged();
    }

    public String getQuestionId2(int index) {
        // Takes a session index with no section offset, unlike the page positions handled by
        // getItem.
        QuestionEntity questionEntity = assessmentData.getQuestion(index);
        return questionEntity.getQuestionId();
    }

    public void resetFragments(boolean removeCache) {
        // Passing false keeps the id-to-fragment map and only rebuilds the pages.
        if (removeCache) {
            fragmentCache.clear();
        }
        this.notifyDataSetChanged();
    }

    public void showInstantSolution(int index) {
        try {
            // numerical and match questions need a saved answer before the solution is shown

            QuestionEntity questionEntity = assessmentData.getQuestion(index);
            // index is a session index, and the saved answer array is looked up by that question's
            // id.
            JSONArray responseContainer = assessmentData.getAnswerArray(questionEntity.getQuestionId());

            // The page script raises userAnswerFlag. While it is set, an unsaved numerical or
            // match answer gets a toast asking the user to save first, and the solution stays
            // hidden.
            if (userAnswerFlag && responseContainer.length() == 0 && (questionEntity.getQuestionType().equalsIgnoreCase("numerical") ||
                    questionEntity.getQuestionType().equalsIgnoreCase("match"))
            ) {
                Toast.makeText(context, ApplicationLevel.e().m(StringRes.save_answer_msg, "save_answer_msg"), Toast.LENGTH_SHORT).show();
                return;
            }

            // The flag lives on the QuestionEntity, so the page re-created by notifyDataSetChanged
            // reads it in onCreate and renders in answer-visible mode.
            assessmentData.getQuestion(index).setShowInstantSolution(true);
            this.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setPageCount(int pageCount) {
        // Although written through this, pageCount is static, so every adapter instance sees the
        // new count.
        this.pageCount = pageCount;
    }

    /**
     * Implemented by the hosting screen. The fragments and JsBridge reach it only through the
     * static listener field.
     */
    public interface AssessmentListener {
        boolean isReviewMode();

        boolean isViewOnly();

        /**
         * Called with the index returned by getSectionMax for the question's section and the
         * section name.
         */
        void openSection(int sectionStart, String section);

        /**
         * The single signal for every case in toggleSection where the section does not change.
         */
        void onSectionBlocked();

        void addBookmark(String questionId);

        String getLanguage();

        void removeBookmark(String questionId);

        /**
         * Receives the question id that the page passes to removeSubjectiveQuizAnswerFile.
         */
        void removeAnswerFile(String questionId);

        /**
         * Called after a subjective upload, whether or not an answer string was saved with it.
         */
        void onFileUploaded(String questionId);

        /**
         * Fired from onResume only for the very first question while in review mode.
         */
        void onQuestionFocused(String q1Id);

        boolean isCourseMode();

        String getCoursePath();

        String getCourseId();

        String getAssessmentId();

        /**
         * Handles image and asset URLs in course mode. Its result becomes the WebView's response,
         * and null lets the WebView load the URL normally.
         */
        WebResourceResponse interceptLocalResource(String path);
    }

    /**
     * onCreate builds headerHtml and optionsHtml from the session once per instance, and
     * onCreateView wraps them in a full HTML page. Both read the static state of the outer
     * adapter.
     */
    public static class QuestionFragment extends Fragment {
        private int questionIndex;
        /**
         * The group fields default to empty strings, so a question that is not part of a group
         * renders empty group_instruction and group_text divs.
         */
        private String questionText, groupInstruction = "", groupText = "", questionType, questionId, solutionRemark, solutionText, encoding;
        /**
         * Filled only when the answer is visible, and the fragment's page never reads it back.
         */
        private int reviseColor;
        /**
         * Appended to only in onCreate. Since onCreate runs once per fragment instance, a refresh
         * needs a new fragment, which POSITION_NONE provides.
         */
        private final StringBuilder optionsHtml;
        private String headerHtml;
        private boolean showInstantSolution;
        private boolean isActive;


        /**
         * The fragment framework re-creates the fragment through this constructor, which is why
         * the question index travels in the argument bundle.
         */
        public QuestionFragment() {
            // Required empty public constructor
            showInstantSolution = false;
            isActive = true;
            questionType = "objective";
            questionId = "";
            solutionText = "";
            encoding = "";
            optionsHtml = new StringBuilder();
        }

        private static WebResourceResponse loadFontResponse(String url) {
            // Keeps the file name after the last slash and drops ".ttf". For example, a URL ending
            // "/font/Abc.ttf" gives the name "Abc", which is both the download name and the cache
            // name.
            String fontName = url.substring(url.lastIndexOf("/") + 1).replace(".ttf", "");
            String fontDownloadUrl = "https://static.example/font/" + fontName + ".ttf";
            // downloadFile returns a local path that is then opened as the response body.
            String fontPath = fontCache.downloadFile(fontName, fontDownloadUrl);
            FileInputStream fontStream = null;
            try {
                fontStream = new FileInputStream(fontPath);
            } catch (FileNotFoundException e) {
                // If the file cannot be opened, the stream stays null and the WebView gets a
                // response with no data for that font.
                e.printStackTrace();
            }
            // The MIME type comes from the requested URL, and the charset is fixed to UTF-8.
            return new WebResourceResponse(AppUtility.getMimeType(url), "UTF-8", fontStream);
        }

        /**
         * Lays out one row per left-column option, each with a checkbox for every match-column
         * option. savedAnswerOptions maps a 1-based row number in text form to the match options
         * saved for that row.
         */
        private String buildMatchOptionsHtml(JSONArray options, ArrayList matchColumnOptions, HashMap savedAnswerOptions) throws JSONException {
            StringBuilder html = new StringBuilder();
            html.append("<div class='options_wrapper_match_type'>");
            for (int i = 0; i < options.length(); i++) {
                String option = options.getString(i);
                // data-id is 1-based, so the first row is 1, while the checkbox ids below use
                // 0-based indexes.
                html.append("<div class='match_type_option_wrapper' data-id='");
                html.append(i + 1);
                html.append("'>");
                // data-id starts from 1 rest are simply index
                html.append("<div class='match_type_option__column_first_wrapper'>");
                html.append("<div class='match_type_option__column_first_text'>");
                html.append(option);
                html.append("</div>");
                html.append("</div>");
                html.append("<div class='match_type_option__column_second_wrapper'>");

                for (int j = 0; j < matchColumnOptions.size(); j++) {
                    String matchOption = (String) matchColumnOptions.get(j);
                    // Builds a unique id from the match option, its column j and its row i. For
                    // example, "p" in column 1 of the first row becomes "p_1__0", which the
                    // label's for attribute then points to.
                    String key = matchOption + "_" + j + "__" + i;
                    html.append("<div class='match_type_option__column_checkbox_container'>");

                    html.append("<div class='match_type_option__column_checkbox_wrapper'>");
                    // check the box if the saved answer for this row contains this match option
                    if (savedAnswerOptions.containsKey(String.valueOf(i + 1))) {
                        String optionStr = (String) savedAnswerOptions.get(String.valueOf(i + 1));
                        // The box is checked when the saved string for the row contains the
                        // option's text.
                        if (optionStr.contains(matchOption)) {
                            html.append("<input type='checkbox' id='");
                            html.append(key);
                            html.append("' checked>");
                        } else {
                            html.append("<input type='checkbox' id='");
                            html.append(key);
                            html.append("'>");
                        }
                    } else {
                        html.append("<input type='checkbox' id='");
                        html.append(key);
                        html.append("'>");
                    }

                    // The label's for attribute uses the same key, so tapping the option text
                    // toggles its checkbox.
                    html.append("<label class='match_type_option__column_checkbox_option_text' for='");
                    html.append(key);
                    html.append("'>");

                    html.append(matchOption);
                    html.append("</label>");
                    html.append("</div>");
                    html.append("</div>");
                }
                html.append("</div>");
                html.append("</div>");
            }
            html.append("</div>");
            return html.toString();
        }

        private boolean isAnswerVisible() {
            // True in review mode or once showInstantSolution has been set for this question.
            // Solutions and disabled inputs depend on it.
            return listener.isReviewMode() || showInstantSolution;
        }

        /**
         * Maps the five known type names to their localized labels. Any other type gives an empty
         * string.
         */
        private String getQuestionTypeLabel(String questionType) {
            ApplicationLevel app = ApplicationLevel.e();
            String quesTypeLabelText = "";
            switch (questionType) {
                case "objective":
                    quesTypeLabelText = app.m(StringRes.single_correct_option_label, "single_correct_option_label");
                    break;
                case "multichoice":
                    quesTypeLabelText = app.m(StringRes.multiple_correct_option_label, "multiple_correct_option_label");
                    break;
                case "match":
                    quesTypeLabelText = app.m(StringRes.match_the_column_label, "match_the_column_label");
                    break;
                case "subjective":
                    quesTypeLabelText = app.m(StringRes.subjective_question_label, "subjective_question_label");
                    break;
                case "numerical":
                    quesTypeLabelText = app.m(StringRes.fill_in_the_blank_label, "fill_in_the_blank_label");
                    break;
                default:
                    break;
            }
            return quesTypeLabelText;
        }


        public static QuestionFragment newInstance(int index) {
            QuestionFragment frag = new QuestionFragment();
            // Stores the section-shifted session index, so that onCreate and the page's
            // data-number work with session positions.
            index = AssessmentPlayerActivity2.sectionStartIndex + index; // we need to add section start index to reach to the right question;
            Bundle args = new Bundle();
            args.putInt("num", index);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment without arguments falls back to the first question of the session.
            questionIndex = getArguments() != null ? getArguments().getInt("num") : 0;
            ApplicationLevel app = ApplicationLevel.e();
            // An early return here leaves headerHtml null and optionsHtml empty. onCreateView
            // repeats the same null check and inflates no view.
            if (assessmentData == null || listener == null) {
                Toast.makeText(getActivity(), app.m(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                return;
            }
            final QuestionEntity questionEntity = assessmentData.getQuestion(questionIndex);

            if (questionEntity == null) {
                Toast.makeText(getActivity(), app.m(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                return;
            }

            final String correctAnswerLabel = app.m(StringRes.correct_answer, "correct_answer");
            final String yourAnswerLabel = app.m(StringRes.your_answer, "your_answer");
            final String saveAnswerLabel = app.m(StringRes.save_answer_label, "save_answer_label");
            String correctLabel = app.m(StringRes.save_choice_label, "save_choice_label");
            final String uploadFileLabel = app.m(StringRes.upload_file_label, "upload_file_label");
            final String removeBtnLabel = app.m(StringRes.remove, "remove");
            final String saveBtnLabel = app.m(StringRes.save, "save");
            final String correctMarkLabel = app.m(StringRes.correct_response_mark_label, "correct_response_mark_label");
            final String negativeMarkLabel = app.m(StringRes.negative_mark_label, "negative_mark_label");
            final String uploadHint = app.m(StringRes.assignment_upload_hint, "assignment_upload_hint");
            final String uploadButtonLabel = app.m(StringRes.upload, "upload");
            // Question, option and solution text are kept in maps keyed by language. "def" is the
            // key used unless the question is marked multilingual.
            String language = "def";
            if (questionEntity.isMultiLangual()) {
                language = listener.getLanguage();
            }
            questionText = questionEntity.getQuestionText().get(language);
            // Copied once here. A later toggleSection refreshes it only because POSITION_NONE
            // makes a new fragment.
            isActive = questionEntity.isActive();
            encoding = questionEntity.getEncoding().get(language);
            questionId = questionEntity.getQuestionId();
            Boolean isGroupQuestion = questionEntity.isGroupQuestion();
            questionType = questionEntity.getQuestionType();
            String mark = questionEntity.getMark();
            // Copied from the entity, where showInstantSolution in the adapter set it before the
            // page was refreshed.
            showInstantSolution = questionEntity.isShowInstantSolution();
            String partialMark = questionEntity.getPartialMark();
            String penalty = questionEntity.getPenalty();
            if (isGroupQuestion) {
                groupInstruction = questionEntity.getGroupInstruction().get(language);
                groupText = questionEntity.getGroupText().get(language);
            }
            final ArrayList<OptionsEntity> options = questionEntity.getOptions();
            String quesTypeLabelText = getQuestionTypeLabel(questionType);
            boolean isHintEnabled = assessmentData.isShowHint();
            int questionNumber;
            // Remark and colors are only read when answers are visible, because the interactive
            // rendering does not show them.
            if (isAnswerVisible()) {
                solutionRemark = questionEntity.getSolutionRemark();
                reviseColor = questionEntity.getReviseListColor();
                solutionText = questionEntity.getSolutionText().get(language);
                // In view-only mode, JsBridge writes a remark whenever it grades an answer, so an
                // empty remark means the question was never graded. The question is counted as
                // skipped: notVisited goes down, unanswered goes up and its status becomes
                // "skipped".
                if (listener.isViewOnly() && solutionRemark.isEmpty()) {
                    AssessmentPlayerActivity2.notVisitedCount -= 1;
                    AssessmentPlayerActivity2.unansweredCount += 1;
                    AssessmentLeftFragment2.reviseQuestions.get(questionIndex).setQuestionStatus("skipped");
                    solutionRemark = app.m(StringRes.skipped_question_remark, "skipped_question_remark");
                    try {
                        if (questionType.equals("objective") || questionType.equals("multichoice")) {
                            // The correct option field is a JSON array of option ids. Each id is
                            // matched to its option position, which is colored green and adds its
                            // letter.
                            JSONArray crt_optn = new JSONArray(questionEntity.getCorrectOption());
                            StringBuilder optionLabelsCrt = new StringBuilder();

                            // For example, correct ids ["o2","o4"] among options o1 to o4 collect
                            // "B,D," and the substring below drops the trailing comma to give
                            // "B,D".
                            for (byte i = 0; i < crt_optn.length(); i++) {
                                //check if this is correct answer
                                String optionId = crt_optn.getString(i);
                                int optionCount = questionEntity.getOptions().size();
                                for (byte j = 0; j < optionCount; j++) {
                                    if (questionEntity.getOptions().get(j).getOptionId().equals(optionId)) {
                                        questionEntity.getOptions().get(j).setColor(context.getResources().getColor(ColorRes.green_button));
                                        optionLabelsCrt.append(optionLabels[j]);
                                        optionLabelsCrt.append(",");
                                    }
                                }
                            }
                            // Only multichoice gets the correct letters added to its remark.
                            // Objective questions show the answer through the green option alone.
                            if (questionType.equals("multichoice")) {
                                solutionRemark = solutionRemark + "<br/>Correct Options:" +
                                        optionLabelsCrt.substring(0, optionLabelsCrt.length() - 1);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Storing the remark makes it non-empty, so a rebuilt page of the same
                    // question skips this block and the counters move only once.
                    questionEntity.setSolutionRemark(solutionRemark);
                    questionEntity.setReviseListColor(context.getResources().getColor(ColorRes.galridex_blue));
                }
            }

            // Compared as text, so only exactly "0" hides the bonus. For example, mark "4" with
            // partial mark "2" is shown as "4[+2]".
            if (!partialMark.equals("0")) {
                mark = mark + "[+" + partialMark + "]";
            }

            // Numbered within the section. For example, with sectionStartIndex 20 and
            // questionIndex 23, the header reads "Question 4".
            questionNumber = questionIndex + 1 - AssessmentPlayerActivity2.sectionStartIndex;
            // Compared as text, so only a penalty of exactly "0" leaves out the negative mark
            // block.
            if (!penalty.equals("0")) {
                headerHtml = "<div class='header'><div class='left'>Question " + (questionNumber) + "</div><div class='right'><div>" + correctMarkLabel + ":<span class='positive'>" + mark + "</span></div><div class='right'>" + negativeMarkLabel + ":<span class='negative'>" + penalty + "</span></div></div></div>";
            } else {
                headerHtml = "<div class='header'><div class='left'>Question " + (questionNumber) + "</div><div class='right'><div>" + correctMarkLabel + ":<span class='positive'>" + mark + "</span></div></div></div>";
            }
            try {
                // An unknown type keeps -1, matches no branch below and renders no options.
                int quesType = -1;
                switch (questionType) {
                    case "objective":
                        quesType = 0;  // OBJECTIVE
                        break;
                    case "multichoice":
                        quesType = 1; // MULTIPLE CHOICE
                        break;
                    case "match":
                        quesType = 2; // MATCH TYPE
                        break;
                    case "subjective":
                        quesType = 3; // SUBJECTIVE TYPE
                        break;
                    case "numerical":
                        quesType = 4; // NUMERICAL TYPE AKA FILL IN THE BLANK TYPE
                        break;
                    default:
                        break;
                }
                if (quesType == 0) {
                    String userAnswer = "";
                    // In view-only mode the saved answer is ignored, so only green option colors
                    // can check a radio button.
                    if (listener.isViewOnly() == false && assessmentData.getAnswerArray(questionId).length() > 0) {
                        userAnswer = assessmentData.getAnswerArray(questionId).getString(0).trim();
                    }
                    boolean colorUpdated;
                    for (byte optionIndex = 0; optionIndex < options.size(); optionIndex++) {
                        // An option already colored green by earlier grading or by
                        // updateUserSelectedOptions is drawn checked, even if it is not the saved
                        // first answer.
                        colorUpdated = options.get(optionIndex).getColor() == getResources().getColor(ColorRes.green_button);
                        String chk = "";
                        // Making the matched option green means later rebuilds treat it as
                        // selected.
                        if (userAnswer.equals(options.get(optionIndex).getOptionId()) || colorUpdated) {
                            options.get(optionIndex).setColor(getResources().getColor(ColorRes.green_button));
                            chk = "checked";
                        } else {
                            if (isAnswerVisible()) {
                                options.get(optionIndex).getColor();
                                getResources().getColor(ColorRes.red);
                            }
                        }
                        // When answers are visible, the checked state comes from isUserAnswer,
                        // which updateUserSelectedOptions sets, and the radio is disabled so the
                        // answer cannot change.
                        if (isAnswerVisible()) {
                            chk = "";
                            if (options.get(optionIndex).isUserAnswer) {
                                chk = "checked";
                            }
                            optionsHtml.append("<div class='option ").append("").append("' data-id='").append(options.get(optionIndex).getOptionId())
                                    .append("'><input type = 'radio' class='galridex-font' ").append(chk).append(" disabled>").append("</input>")
                                    .append("<span class=\"option-content\" >").append(options.get(optionIndex).getContent().get(language)).append("</span></div>");
                        } else {
                            // The interactive form keeps the check computed above and leaves the
                            // input enabled for the page script.
                            optionsHtml.append("<div class='option ").append("' data-id='").append(options.get(optionIndex).getOptionId())
                                    .append("'><input type = 'radio' class='galridex-font' ").append(chk).append(" >").append("</input>")
                                    .append("<span class=\"option-content\" >").append(options.get(optionIndex).getContent().get(language)).append("</span></div>");
                        }
                    }

                } else if (quesType == 1) { // MULTIPLE ANSWER TYPE
                    // Works like the objective branch, but uses checkboxes so several options can
                    // be chosen.
                    String userAnswer = "";
                    boolean colorUpdated;
                    // Only the first saved answer is compared by id. Other selections still appear
                    // checked because updateUserSelectedOptions colored them green when they were
                    // saved.
                    if (listener.isViewOnly() == false && assessmentData.getAnswerArray(questionId).length() > 0) {
                        userAnswer = assessmentData.getAnswerArray(questionId).getString(0).trim();
                    }
                    for (byte optionIndex = 0; optionIndex < options.size(); optionIndex++) {
                        colorUpdated = options.get(optionIndex).getColor() == getResources().getColor(ColorRes.green_button);
                        String chk = "";
                        if (userAnswer.equals(options.get(optionIndex).getOptionId()) || colorUpdated) {
                            chk = ("checked");
                            options.get(optionIndex).setColor(getResources().getColor(ColorRes.green_button));
                        } else {

                            if (isAnswerVisible()) {
                                options.get(optionIndex).getColor();
                                getResources().getColor(ColorRes.red);
                            }
                        }

                        // Again isUserAnswer decides the checked state, and the checkbox is
                        // disabled.
                        if (isAnswerVisible()) {
                            chk = "";
                            if (options.get(optionIndex).isUserAnswer) {
                                chk = "checked";
                            }
                            optionsHtml.append("<div class='option ").append("").append("' data-id='").append(options.get(optionIndex).getOptionId()).append("'><input type = 'checkbox' class='galridex-font' ").append(chk).append(" disabled>").append("</input>").append("<span class=\"option-content\" >").append(options.get(optionIndex).getContent().get(language)).append("</span></div>");
                        } else {
                            optionsHtml.append("<div class='option ").append("' data-id='").append(options.get(optionIndex).getOptionId()).append("'><input type = 'checkbox' class='galridex-font' ").append(chk).append(">").append("</input>").append("<span class=\"option-content\" >").append(options.get(optionIndex).getContent().get(language)).append("</span></div>");
                        }
                    }
                } else if (quesType == 2) {
                    // MATCH TYPE QUESTION
                    // First check if the response is already saved
                    // If it is saved then restore save states
                    // If it is not present show empty checkbox elements
                    JSONArray queryOptions = new JSONArray();
                    // Collects the left-column text in the chosen language. buildMatchOptionsHtml
                    // gets only this text, not the option ids.
                    for (byte optionIndex = 0; optionIndex < options.size(); optionIndex++) {
                        queryOptions.put(options.get(optionIndex).getContent().get(language));
                    }
                    // The right-column choices come from the question, and every row offers all of
                    // them.
                    ArrayList<String> matchColumnOptions = questionEntity.getMatchOptions();
                    HashMap savedAnswerOptions = new HashMap();
                    JSONArray answerArray = assessmentData.getAnswerArray(questionEntity.getQuestionId());
                    if (answerArray != null && answerArray.length() > 0) {
                        for (int i = 0; i < answerArray.length(); i++) {
                            // Each saved entry starts with the 1-based row digit followed by the
                            // chosen match options, so "2pq" becomes key "2" with value "pq".
                            // Reading one character assumes fewer than ten rows.
                            String op = answerArray.getString(i);
                            savedAnswerOptions.put(String.valueOf(op.charAt(0)), op.substring(1));
                        }
                    }
                    // The checkbox grid is drawn in every mode, with the saved choices restored.
                    String matchOptionsHtml = buildMatchOptionsHtml(queryOptions, matchColumnOptions, savedAnswerOptions);

                    optionsHtml.append(matchOptionsHtml);

                    // A solution list is shown only when answers are visible and hints are off.
                    // Each row's correct entry has its option id removed by replaceFirst, which
                    // reads the id as a regular expression. For example, "o1p" with id "o1" shows
                    // "p".
                    if (isAnswerVisible() && !isHintEnabled) {
                        JSONArray remarksStr = new JSONArray(questionEntity.getCorrectOption());
                        for (byte r = 0; r < options.size(); r++) {
                            optionsHtml.append("<div class='option'><div class=\"option-match-content\" >");
                            optionsHtml.append("<div class='option-match-count'>").append(options.get(r).getContent().get(language)).append("</div> - ");
                            optionsHtml.append(remarksStr.getString(r).replaceFirst(options.get(r).getOptionId(), "")).append(" ").append("</div></div>");
                        }
                    }
                } else if (quesType == 3) { // SUBJECTIVE TYPE QUESTION
                    // A subjective question in answer-visible mode shows only the question's
                    // solution text, or "N/A" when there is none, and no editor.
                    if (isAnswerVisible()) {
                        if (TextUtils.isEmpty(solutionText)) {
                            optionsHtml.append("<div class='option'>").append(yourAnswerLabel).append("<br>")
                                    .append("<p>").append("N/A").append("</p>").append("</div>");
                        } else {
                            optionsHtml.append("<div class='option'>").append(yourAnswerLabel).append("<br>")
                                    .append("<p>").append(solutionText).append("</p>").append("</div>");
                        }
                    } else {
                        String text = "";
                        JSONArray savedAnswerArr = assessmentData.getAnswerArray(questionId);
                        JSONObject fileResponse = assessmentData.getResponse(questionId);
                        // With no uploaded file and no saved text, the page shows an empty text
                        // area, an upload button and a save button that starts disabled.
                        if ((fileResponse == null || fileResponse.length() <= 0) && (savedAnswerArr.length() <= 0 || savedAnswerArr.getString(0) == null)) {
                            optionsHtml.append("<div class='option'>").append(yourAnswerLabel).append("<br><textarea style='width:100%;height:200px'></textarea>")
                                    .append("<div>").append(uploadFileLabel).append("<br/><small>").append(uploadHint).append("</small><br/>")
                                    .append("<div style='text-align:right;'><input type='button' value='")
                                    .append(uploadButtonLabel).append("' class='upload-button'/></div></div></div>")
                                    .append("<div><input type='button' value='").append(saveBtnLabel).append("' class='match-ok-button' disabled=true/></div>");
                        } else {
                            // Saved text with no file is put back into the text area, HTML-encoded
                            // so that characters like "<" cannot close the tag.
                            if (fileResponse == null) {
                                text = savedAnswerArr.getString(0);
                                optionsHtml.append("<div class='option'>").append(yourAnswerLabel).append("<br> <textarea style='width:100%;height:200px'>")
                                        .append(TextUtils.htmlEncode(text)).append("</textarea>").append("<div>").append(uploadFileLabel).append("<br/>")
                                        .append("<small>").append(uploadHint).append("</small><br/>")
                                        .append("<div style='text-align:right;'>")
                                        .append("<input type='button' value='").append(uploadButtonLabel)
                                        .append("' class='upload-button'/></div></div></div>")
                                        .append("<div><input type='button' value='").append(saveBtnLabel).append("' class='match-ok-button' disabled=true/></div>");
                            } else {
                                text = "";
                                // With a file on record, the page shows the file name and its
                                // formatted size with a remove button instead of the upload
                                // button, plus any saved text.
                                String fileName = fileResponse.getString("fileName");
                                long fileSize = fileResponse.getLong("fileSize");
                                String size = DownloadUtils.formatBytes(fileSize);
                                String fileInfo = fileName + "(" + size + ")";
                                if (savedAnswerArr.length() > 0 && savedAnswerArr.getString(0) != null) {
                                    text = savedAnswerArr.getString(0);
                                }
                                optionsHtml.append("<div class='option'>").append(yourAnswerLabel).append("<br> <textarea style='width:100%;height:200px'>").append(TextUtils.htmlEncode(text))
                                        .append("</textarea>").append("<small>").append(TextUtils.htmlEncode(fileInfo)).append("</small><br/>")
                                        .append("<div style='text-align:right;'><input type='button' value='")
                                        .append(removeBtnLabel).append("' class='remove-button'/></div></div></div>")
                                        .append("<div><input type='button' value='").append(saveBtnLabel).append("' class='match-ok-button' disabled=true/></div>");
                            }
                        }
                    }
                } else if (quesType == 4) {
                    // NUMERICAL TYPE FILL IN THE BLANKS
                    if (isAnswerVisible() == false) {
                        // An unanswered numerical question gets an empty input. A saved value is
                        // HTML-encoded into the value attribute so quotes cannot break it.
                        JSONArray savedAnswerArr = assessmentData.getAnswerArray(questionId);
                        if (savedAnswerArr.length() > 0 && savedAnswerArr.getString(0) != null) {
                            optionsHtml.append("<div class='option'>").append(yourAnswerLabel).append("<input type='text' value='")
                                    .append(TextUtils.htmlEncode(savedAnswerArr.getString(0))).append("'/></div>")
                                    .append("<div><input type='button' value='").append(saveAnswerLabel).append("' class='match-ok-button' disabled=true/></div>");
                        } else {
                            optionsHtml.append("<div class='option'>").append(yourAnswerLabel).append("<input type='text'/></div>")
                                    .append("<div><input type='button' value='").append(saveAnswerLabel).append("' class='match-ok-button' disabled=true/></div>");
                        }
                    } else {
                        // In answer-visible mode only the first correct value is shown, in bold,
                        // and there is no input.
                        JSONArray crt_optn = new JSONArray(questionEntity.getCorrectOption());
                        optionsHtml.append("<div class='option'>").append(correctAnswerLabel).append("<b>").append(crt_optn.getString(0)).append("</b></div>");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns null when the shared state is missing, so the pager gets no view for that page.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            ApplicationLevel app = ApplicationLevel.e();
            if (assessmentData == null || listener == null) {
                Toast.makeText(getActivity(), app.m(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                return null;
            }

            View v = inflater.inflate(LayoutRes.webview_fragment, container, false);
            WebView webView = v.findViewById(IdRes.webview);
            // A container in the hosting activity that holds fullscreen custom views from the
            // WebChromeClient below.
            FrameLayout fragmentContainer = requireActivity().findViewById(IdRes.fragment_container);
            final ProgressBar progressBar = v.findViewById(IdRes.webview_progress_bar);
            // Serves the app's bundled assets under "/assets/". The request interceptor sends
            // MathJax and symbol-font requests here.
            final WebViewAssetLoader am = new WebViewAssetLoader.Builder().addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(context)).build();
            WebSettings webSettings = webView.getSettings();
            // JavaScript is needed for the inlined jQuery, assessment and MathJax scripts and for
            // calls into JsBridge.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setLoadsImagesAutomatically(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // The page script reaches JsBridge under the name "TestJsInterface". Each fragment
            // gets its own bridge object, but all of them work on the static adapter state.
            webView.addJavascriptInterface(new JsBridge(), "TestJsInterface");
            // From API 33 on, algorithmic darkening and forced dark are turned off, so option and
            // remark colors appear as written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                webSettings.setAlgorithmicDarkeningAllowed(false);
                webSettings.setForceDark(WebSettings.FORCE_DARK_OFF);
            }
            // Lets a page loaded under the server base URL also load resources over plain http.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webSettings.setBuiltInZoomControls(false);
            // Only the WebView's own requests pass through here. Navigation is blocked, and
            // loading is shown with the progress bar.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    // This older overload sends fonts to the local font cache and, in course mode,
                    // image and asset URLs to the host.
                    if (url.endsWith(".ttf")) {
                        return loadFontResponse(url);
                    } else if (listener.isCourseMode() && (url.contains("images") || url.contains("assets"))) {
                        return interceptAsset(url);
                    }
                    return super.shouldInterceptRequest(view, url);
                }

                // The MathJax and symbol.ttf check must come before the general .ttf rule.
                // Otherwise symbol.ttf would be downloaded instead of served from the asset
                // loader, which returns null for paths it does not handle.
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    if (url.endsWith("symbol.ttf") || url.contains("android_asset/mathjax/")) {
                        return am.shouldInterceptRequest(request.getUrl());
                    } else if (url.endsWith(".ttf")) {
                        return loadFontResponse(request.getUrl().toString());
                    } else if (listener.isCourseMode() && (url.contains("images") || url.contains("assets"))) {
                        return interceptAsset(url);
                    }
                    return super.shouldInterceptRequest(view, request);
                }

                // Wraps the listener call so that both overloads treat course-mode images and
                // assets the same way.
                private WebResourceResponse interceptAsset(String url) {
                    return listener.interceptLocalResource(url);
                }

                // Returning true cancels every navigation, so links inside question content do not
                // replace the page.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }

                // Hides the spinner once the page has loaded. onPageStarted shows it again if the
                // WebView reloads.
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }


            });

            // Shows fullscreen content requested by the page in the activity's container and
            // restores the WebView afterwards.
            webView.setWebChromeClient(new WebChromeClient() {
                // Holds the current fullscreen custom view, if any
                private View customView;

                // Holds the current fullscreen custom view callback, if any
                private CustomViewCallback customViewCallback;

                // Sends page console output to logcat with its line and source. Returning true
                // stops the default logging.
                @Override
                public boolean onConsoleMessage(ConsoleMessage cmsg) {
                    Log.d("MyApplication", cmsg.message() + " -- From line "
                            + cmsg.lineNumber() + " of "
                            + cmsg.sourceId());
                    return true;

                }

                // Alerts from the page get the default WebView handling.
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }


                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    // if a view already exists then immediately terminate the new one
                    if (customView != null) {
                        // Only one custom view is shown at a time, so a second request is ended at
                        // once through its own callback.
                        callback.onCustomViewHidden();
                        return;
                    }


                    // The view and callback are kept so that onHideCustomView can remove the view
                    // and tell the WebView.
                    customView = view;
                    customViewCallback = callback;
                    webView.setVisibility(View.GONE);
                    fragmentContainer.addView(customView);
                    fragmentContainer.setVisibility(View.VISIBLE);
                }

                // Does nothing when no custom view is showing, so a repeated hide does not touch
                // the container.
                @Override
                public void onHideCustomView() {
                    if (customView == null) {
                        return;
                    }

                    // The view is removed and the WebView shown again before the callback runs, so
                    // the WebView returns to a normal layout.
                    fragmentContainer.removeView(customView);
                    fragmentContainer.setVisibility(View.GONE);
                    customView = null;
                    webView.setVisibility(View.VISIBLE);
                    customViewCallback.onCustomViewHidden();
                }
            });

            StringBuilder html = new StringBuilder();
            // Relative image and resource paths in the question resolve under the server base URL
            // plus "assessments/<assessment id>/". For example, with assessment id "42",
            // "img/a.png" loads from that folder.
            String assets_url = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "assessments/" + listener.getAssessmentId() + "/";


            // A hint setting alone puts the page into solution mode, even when the answer is not
            // otherwise visible.
            boolean showSolution = assessmentData.isShowHint() || isAnswerVisible();
            String style = "";
            // A null or "unicode" encoding uses a bundled .otf font at 16px. Any other encoding is
            // treated as a font name.
            if (encoding == null || encoding.equals("unicode")) {
                String fontName = "RobleAltBook";
                String fontFile = String.format("/font/%s.otf", fontName);
                style = "<style type=\"text/css\">";
                style += "@font-face{ font-family: '" + encoding + "'; src: url('" + fontFile + "')} ";
                style += "body > :not(.header){font-family: '" + encoding + "';font-size:16px;line-height: 1.5rem;}";
                style += "</style>";
            } else {
                // For example, encoding "Xyz" requests "/font/Xyz.ttf". The URL ends in .ttf, so
                // the interceptor serves it through loadFontResponse, which downloads and caches
                // "Xyz".
                String fontFile = String.format("/font/%s.ttf", encoding);
                style = "<style type=\"text/css\">";
                style += "@font-face{ font-family: '" + encoding + "'; src: url('" + fontFile + "')} ";
                style += "body > :not(.header) {font-family: '" + encoding + "';font-size:20px;}";
                style += "</style>";
            }
            // An inactive question marks its option container with the "disable" class.
            String isDisabled = isActive ? "" : "disable";
            // Subjective questions never get the solution class, because they always render an
            // editor or a plain answer block.
            String solutionMode = showSolution && !questionType.equalsIgnoreCase("subjective") ? "is_solution_true" : "";
            // Head order matters: CSS, then the font style, then jQuery before the assessment
            // script that follows it, then MathJax. data-number carries the session index, not the
            // number shown in the header.
            html.append("<html> <head>")
                    .append("\n\n")
                    .append("<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1\"/ http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">")
                    .append("\n\n")
                    .append(getCustomCss())
                    .append("\n\n")
                    .append(style)
                    .append("\n\n")
                    .append(getJqueryScript())
                    .append("\n\n")
                    .append(assessmentScript)
                    .append("\n\n\n\n")
                    .append("<script type=\"text/javascript\" src=\"file:///android_asset/mathjax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script>")
                    .append("\n\n\n\n")
                    .append("</head><body>")
                    .append(headerHtml).append("<div id=\"group_instruction\">\n").append(groupInstruction)
                    .append("\n</div> ").append("<div id=\"group_text\">\n").append(groupText)
                    .append("\n</div> ").append("<div style=\"text-wrap:wrap;\" id=\"question_text\"" + " data-id='").append(questionId)
                    .append("'" + " data-type='").append(questionType)
                    .append("'" + " data-number='").append(questionIndex)
                    .append("'>\n").append(questionText)
                    .append("\n</div> ").append("<div  id=\"option_text\" class='").append(solutionMode).append(" ").append(isDisabled)
                    .append("'" + " data-type='").append(questionType)
                    .append("'>\n").append(optionsHtml.toString())
                    .append("\n</div> ").append(mathJaxScript)
                    .append("</body>\n\n</html>");
            // Loading the page as data with the assessment base URL lets its relative URLs and the
            // "/font/" paths resolve against that URL.
            webView.loadDataWithBaseURL(assets_url, html.toString(), "text/html", "UTF-8", null);
            return v;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Only the first question of the first section in review mode reports focus when it
            // resumes.
            if (AssessmentPlayerActivity2.sectionStartIndex == 0 && questionIndex == 0 && listener.isReviewMode()) {
                String q1Id = assessmentData.getQuestion(0).getQuestionId();
                listener.onQuestionFocused(q1Id);
            }
        }

        public static class JsBridge {
            /**
             * The page passes the question id, which goes to the host unchanged.
             */
            @JavascriptInterface
            public void bookMarkQuestion(String s) {
                listener.addBookmark(s);
            }

            @JavascriptInterface
            public void deleteBookMarkedQuestion(String s) {
                listener.removeBookmark(s);
            }

            /**
             * Both zoomer entry points return silently when the listener is gone.
             */
            @JavascriptInterface
            public void openImageZoomer(String s) {
                if (listener == null) {
                    return;
                }
                Intent imageZoomerIntent = new Intent(context, ImageZoomerActivity.class);
                // In course mode the zoomer also gets the course id, assessment id and course
                // path.
                if (listener.isCourseMode()) {
                    imageZoomerIntent.putExtra("course_id", listener.getCourseId());
                    imageZoomerIntent.putExtra("assessment_id", listener.getAssessmentId());
                    imageZoomerIntent.putExtra("course_path", listener.getCoursePath());
                }
                // Data URIs and absolute http(s) URLs are passed through. A relative path is
                // placed under the assessment folder, so "img/a.png" becomes BASE_URL +
                // "assessments/<id>/img/a.png".
                if (s.startsWith("data:") || s.startsWith("http")) {
                    imageZoomerIntent.putExtra("URL", s);
                } else {
                    imageZoomerIntent.putExtra("URL", ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "assessments/" + listener.getAssessmentId() + "/" + s);
                }
                imageZoomerIntent.putExtra("TABLE_HTML", "");
                context.startActivity(imageZoomerIntent);
            }

            /**
             * Opens the same zoomer for an HTML table instead of an image.
             */
            @JavascriptInterface
            public void openTableZoomer(String s) {
                if (listener == null) {
                    return;
                }
                Intent imageZoomerIntent = new Intent(context, ImageZoomerActivity.class);
                if (listener.isCourseMode()) {
                    imageZoomerIntent.putExtra("course_id", listener.getCourseId());
                    imageZoomerIntent.putExtra("assessment_id", listener.getAssessmentId());
                    imageZoomerIntent.putExtra("course_path", listener.getCoursePath());
                }
                // The table HTML is sent along with the assessment base URL, so images inside the
                // table can be resolved.
                imageZoomerIntent.putExtra("IMG_BASE_URL", ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "assessments/" + listener.getAssessmentId() + "/");
                imageZoomerIntent.putExtra("URL", "");
                imageZoomerIntent.putExtra("TABLE_HTML", s);
                imageZoomerIntent.putExtra("IS_DOWNLOADED", "false");
                imageZoomerIntent.putExtra("BOOK_ID_EXIST", "");
                context.startActivity(imageZoomerIntent);
            }

            @JavascriptInterface
            public void removeSubjectiveQuizAnswerFile(String s) {
                // The page passes the question id whose uploaded file should be dropped.
                listener.removeAnswerFile(s);
            }

            /**
             * Only the text "true", in any letter case, sets the flag. Any other value clears it.
             */
            @JavascriptInterface
            public void updateUserAnswerFlag(String s) {
                userAnswerFlag = s.equalsIgnoreCase("true");
            }

            /**
             * id is the session index as text, s is the question id, t is the question type and
             * answers is the answer array as JSON text.
             */
            @JavascriptInterface
            public void uploadSubjectiveQuizAnswerFile(String id, String s, String t, String answers) {
                // View-only mode blocks subjective uploads with a toast. Other types go on to
                // updateUserSelectedOptions, which checks the same rule.
                if (listener.isViewOnly() && t.equals("subjective")) {
                    ApplicationLevel app = ApplicationLevel.e();
                    Toast.makeText(context, app.m(StringRes.view_only_mode, "view_only_mode"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty answer string saves nothing, but onFileUploaded below is still called.
                if (answers.length() > 0) {
                    updateUserSelectedOptions(id, s, t, answers);
                }
                listener.onFileUploaded(s);
            }

            /**
             * Builds a string from an answer array so the correct and user answers can be compared
             * as text. Option ids become letters, and values are joined with "|".
             */
            private String formatUserAnswer(String questionType, JSONArray answers, ArrayList options) throws JSONException {
                String alphaArray[] = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
                ArrayList<String> out_str_array = new ArrayList<String>();
                String out_str = "";
                ArrayList<String> option_data = new ArrayList<String>();
                boolean hasData = false;
                // option_data lists option ids in order, so an id's position gives its letter and
                // its match row.
                if (options != null && options.size() > 0) {
                    for (Iterator iterator = options.iterator(); iterator.hasNext(); ) {
                        OptionsEntity optionsEntity = (OptionsEntity) iterator.next();
                        option_data.add(optionsEntity.getOptionId());
                    }
                }

                // A missing or empty array gives "". Subjective and unknown types also end with
                // "", because none of the branches below adds anything for them.
                if (answers == null || answers.length() == 0) {
                    return "";
                } else if (questionType.equalsIgnoreCase("objective") || questionType.equalsIgnoreCase("multichoice")) {
                    // Each id is turned into its letter in the order the answers list them. For
                    // example, options o1 to o3 with answers ["o3","o1"] give "C|A". Every id must
                    // be one of the options.
                    if (answers.length() > 1) {
                        for (int i = 0; i < answers.length(); i++) {
                            int out_index = option_data.indexOf(answers.getString(i));
                            out_str_array.add(alphaArray[out_index]);
                        }
                    } else {
                        int out_index = option_data.indexOf(answers.getString(0));
                        out_str_array.add(alphaArray[out_index]);
                    }
                } else if (questionType.equalsIgnoreCase("numerical")) {
                    // Only the first value of a numerical answer is used.
                    out_str_array.add(answers.getString(0));
                } else if (questionType.equalsIgnoreCase("match")) {
                    // Each match entry has the option id at the same position removed. For
                    // example, ["o1p","o2null"] with ids o1 and o2 gives "p" and "-".
                    for (int i = 0; i < answers.length(); i++) {
                        String replaced = answers.getString(i).replace(option_data.get(i), "");
                        if (replaced.equalsIgnoreCase("null")) {
                            replaced = "-";
                        } else {
                            hasData = true;
                        }
                        out_str_array.add(replaced);
                    }

                    // If every row was "null", the list is emptied and the result is "".
                    if (!hasData) {
                        out_str_array = new ArrayList<String>();
                    }
                }

                // Several values are joined with "|" and the leading bar is dropped. A single
                // value is returned on its own.
                if (out_str_array.size() > 1) {
                    StringBuilder sb = new StringBuilder();
                    for (String item : out_str_array) {
                        sb.append("|");
                        sb.append(item);
                    }
                    out_str = sb.toString().substring(1);
                } else if (out_str_array.size() == 1) {
                    out_str = out_str_array.get(0);
                }

                return out_str;
            }


            /**
             * position is the session index as text and response is a JSON array text. An empty
             * string clears the answer.
             */
            @JavascriptInterface
            public void updateUserSelectedOptions(String position, String questionId, String type, String response) {
                ApplicationLevel app = ApplicationLevel.e();
                if (listener.isViewOnly() && type.equals("subjective")) {
                    Toast.makeText(context, app.m(StringRes.view_only_mode, "view_only_mode"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Saving an answer clears the flag, so showInstantSolution no longer asks for a
                // save.
                userAnswerFlag = false;

                try {
                    QuestionEntity q2;
                    JSONArray userAnswers;
                    int qIndex;
                    // The position is parsed as a whole number. A non-numeric value throws
                    // NumberFormatException, which the JSONException handler below does not catch.
                    q2 = assessmentData.getQuestion(qIndex = Integer.parseInt(position));
                    if (response.length() > 0) {
                        userAnswers = new JSONArray(response);
                    } else {
                        userAnswers = new JSONArray();
                    }
                    // The answer is stored before any status or grading work, so even if a later
                    // step fails, the answer is saved.
                    assessmentData.putAnswer(questionId, userAnswers);
                    // Every option is reset to dark grey first. Only the options in the new answer
                    // are then colored green and flagged as the user's answer.
                    if (type.equals("objective") || type.equals("multichoice")) {
                        for (byte n = 0; n < q2.getOptions().size(); n++) {
                            q2.getOptions().get(n).setColor(context.getResources().getColor(ColorRes.dark_grey));
                        }
                    }

                    // The row in the left panel's review list whose status changes below.
                    int r = AssessmentLeftFragment2.indexOfQuestion(assessmentData.getQuestion(qIndex).getQuestionId());
                    int answerSize = userAnswers.length();
                    // A non-empty answer moves the status to "answered". Each earlier status
                    // decides which counters move, as the branches below show.
                    if (answerSize > 0) {
                        if (type.equals("objective") || type.equals("multichoice")) {

                            for (int i2 = 0; i2 < userAnswers.length(); i2 = (byte) (i2 + 1)) {
                                String responseStr = userAnswers.getString(i2);
                                int size = q2.getOptions().size();
                                for (int j2 = 0; j2 < size; j2 = (byte) (j2 + 1)) {
                                    if (q2.getOptions().get(j2).getOptionId().equals(responseStr)) {
                                        q2.getOptions().get(j2).setColor(context.getResources().getColor(ColorRes.green_button));
                                        q2.getOptions().get(j2).setIsUserAnswer(true);
                                    }
                                }
                            }
                        }
                        // For example, a question marked for review moves to answered:
                        // answeredCount +1, markedForReviewCount -1, and its section count goes
                        // up.
                        if (AssessmentLeftFragment2.reviseQuestions.get(r).getQuestionStatus().equals("markReview")) {
                            // User has provided an answer to a question that was earlier marked for review, so we need to update our section counts
                            AssessmentPlayerActivity2.answeredCount += 1;
                            AssessmentPlayerActivity2.markedForReviewCount -= 1;
                            assessmentData.adjustSectionCount(q2.getSection(), true);
                        }
                        else if (AssessmentLeftFragment2.reviseQuestions.get(r).getQuestionStatus().equals("not_visited")) {
                            // The first answer to a question never visited takes it off both
                            // not-visited counters.
                            AssessmentPlayerActivity2.answeredCount += 1;
                            AssessmentPlayerActivity2.notVisitedCount -= 1;
                            AssessmentPlayerActivity2.remainingNotVisited -= 1;
                            assessmentData.adjustSectionCount(q2.getSection(), true);
                        }
                        // if status was skipped then user has answered so decrement unanswered and increment answered
                        else if (AssessmentLeftFragment2.reviseQuestions.get(r).getQuestionStatus().equals("skipped")) {
                            // A skipped question that gets an answer moves one from unanswered to
                            // answered.
                            AssessmentPlayerActivity2.answeredCount += 1;
                            AssessmentPlayerActivity2.unansweredCount -= 1;
                            assessmentData.adjustSectionCount(q2.getSection(), true);
                        }
                        else if (AssessmentLeftFragment2.reviseQuestions.get(r).getQuestionStatus().equals("answeredMarkReview")) {
                            // the same question is not counted again when it is answered repeatedly
                            if (AssessmentPlayerActivity2.lastMarkedAnsweredIndex != qIndex) {
                                AssessmentPlayerActivity2.answeredCount += 1;
                                AssessmentPlayerActivity2.answeredAndMarkedCount -= 1;
                                assessmentData.adjustSectionCount(q2.getSection(), true);
                            }
                        }
                        // Recording the index lets the answeredMarkReview branch skip counting
                        // when the same question is saved again.
                        AssessmentPlayerActivity2.lastMarkedAnsweredIndex = qIndex;
                        AssessmentLeftFragment2.reviseQuestions.get(r).setQuestionStatus("answered");
                        // Only numerical and subjective saves get a toast, since for those types
                        // saving is a separate action.
                        if (type.equalsIgnoreCase("numerical") || type.equalsIgnoreCase("subjective")) {
                            Toast.makeText(context, app.m(StringRes.answer_saved, "answer_saved"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Clearing an answered question makes it skipped: answered -1, unanswered
                        // +1, and its section count goes down.
                        if (AssessmentLeftFragment2.reviseQuestions.get(r).getQuestionStatus().equals("answered")) {
                            AssessmentPlayerActivity2.answeredCount -= 1;
                            assessmentData.adjustSectionCount(q2.getSection(), false);
                            AssessmentPlayerActivity2.unansweredCount += 1;
                            AssessmentLeftFragment2.reviseQuestions.get(r).setQuestionStatus("skipped");
                        }
                    }

                    // Grading, remarks and result colors are only worked out in view-only mode. In
                    // other modes this method ends here.
                    if (!listener.isViewOnly()) {
                        return;
                    }
                    // h holds the correct option ids. It is formatted the same way as the user's
                    // answer, so the two strings can be compared.
                    JSONArray h = new JSONArray(q2.getCorrectOption());
                    String formattedCorrectAnswerStr = formatUserAnswer(type, h, q2.getOptions());
                    String formattedUserAnswerStr = formatUserAnswer(type, userAnswers, q2.getOptions());
                    // -1 means no answer was given, 1 means correct and 0 means wrong. The
                    // branches below use these values.
                    int isUserAnswerCorrect = -1;
                    if (userAnswers.length() > 0) {
                        // For non-numerical types, the formatted strings are compared ignoring
                        // case. For example, match answers "p|-" and "p|q" give 0.
                        if (!"numerical".equals(type)) {
                            isUserAnswerCorrect = formattedCorrectAnswerStr.equalsIgnoreCase(formattedUserAnswerStr) ? 1 : 0;
                        } else if (AppUtility.isNumeric(formattedCorrectAnswerStr)) {
                            // With both values numeric, they are compared as doubles, so "2.50"
                            // equals "2.5".
                            if (AppUtility.isNumeric(formattedUserAnswerStr)) {
                                double correctOptionCurrent = Double.parseDouble(formattedCorrectAnswerStr);
                                if (correctOptionCurrent == Double.parseDouble(formattedUserAnswerStr)) {
                                    isUserAnswerCorrect = 1;
                                } else {
                                    isUserAnswerCorrect = 0;
                                    // A value that is not exact can still count if the question
                                    // has a range. For example, with min 2 and max 3, an answer of
                                    // 2.8 is correct. Both ends are inclusive.
                                    if (!q2.getAnswerRangeObj().isEmpty()) {
                                        // an answer inside the accepted range also counts as correct
                                        JSONObject answerRange = new JSONObject(q2.getAnswerRangeObj());
                                        double minRange = answerRange.getDouble("min");
                                        double maxRange = answerRange.getDouble("max");
                                        double userAnswerValue = Double.parseDouble(formattedUserAnswerStr);
                                        if (userAnswerValue >= minRange && userAnswerValue <= maxRange) {
                                            isUserAnswerCorrect = 1;
                                        } else {
                                            isUserAnswerCorrect = 0;
                                        }
                                    }
                                }
                            } else {
                                // A non-numeric answer to a numeric solution is wrong.
                                isUserAnswerCorrect = 0;
                            }
                        } else {
                            // A non-numeric numerical solution is compared as lowercase text.
                            isUserAnswerCorrect = formattedCorrectAnswerStr.toLowerCase().equals(formattedUserAnswerStr.toLowerCase()) ? 1 : 0;
                        }
                    }

                    StringBuilder remark;
                    // A correct answer gets the "right" remark and a green list color, and the
                    // type-specific coloring below.
                    if (isUserAnswerCorrect > 0) {

                        remark = new StringBuilder();
                        remark.append(app.m(StringRes.right_question_remark, "right_question_remark"));
                        q2.setReviseListColor(context.getResources().getColor(ColorRes.green_button));
                        if (q2.getQuestionType().equals("objective")) {
                            // A bonus objective question colors the correct options and adds the
                            // bonus label with the question's mark to the remark.
                            if (q2.isBonusQuestion()) {
                                for (byte n2 = 0; n2 < h.length(); n2 = (byte) (n2 + 1)) {
                                    String curResponseStr = h.getString(n2);
                                    for (int z = 0; z < q2.getOptions().size(); z = (byte) (z + 1)) {
                                        if (q2.getOptions().get(z).getOptionId().equals(curResponseStr)) {
                                            q2.getOptions().get(z).setColor(context.getResources().getColor(ColorRes.green_button));
                                        }
                                    }
                                }
                                String forBonusLabel = app.m(StringRes.bonus_marks, "bonus_marks");
                                remark.append(" | ").append(forBonusLabel).append(q2.getMark());
                            } else {
                                // A correct non-bonus objective answer colors the chosen options
                                // green.
                                for (byte n2 = 0; n2 < userAnswers.length(); n2 = (byte) (n2 + 1)) {
                                    String curResponseStr = userAnswers.getString(n2);
                                    for (int z = 0; z < q2.getOptions().size(); z = (byte) (z + 1)) {
                                        if (q2.getOptions().get(z).getOptionId().equals(curResponseStr)) {
                                            q2.getOptions().get(z).setColor(context.getResources().getColor(ColorRes.green_button));
                                        }
                                    }
                                }
                            }
                        } else if (q2.getQuestionType().equals("multichoice")) {
                            StringBuilder selectedOptionStrBuilder = new StringBuilder();
                            // A correct bonus multichoice answer colors the correct options. The
                            // value is then set to 0 only to choose the bonus remark below.
                            if (q2.isBonusQuestion()) {
                                for (byte m2 = 0; m2 < h.length(); m2 = (byte) (m2 + 1)) {
                                    String responseStr2 = h.getString(m2);
                                    for (int local1WithOptionIndex = 0; local1WithOptionIndex < q2.getOptions().size(); local1WithOptionIndex = (byte) (local1WithOptionIndex + 1)) {
                                        if (q2.getOptions().get(local1WithOptionIndex).getOptionId().equals(responseStr2)) {
                                            q2.getOptions().get(local1WithOptionIndex).setColor(context.getResources().getColor(ColorRes.green_button));
                                        }
                                    }
                                }

                                isUserAnswerCorrect = 0;
                            } else {
                                // Each chosen option is green if it is in the correct set and red
                                // otherwise, and its letter is collected for the remark.
                                for (byte m2 = 0; m2 < userAnswers.length(); m2 = (byte) (m2 + 1)) {
                                    String responseStr2 = userAnswers.getString(m2);
                                    for (int local1WithOptionIndex = 0; local1WithOptionIndex < q2.getOptions().size(); local1WithOptionIndex = (byte) (local1WithOptionIndex + 1)) {
                                        if (q2.getOptions().get(local1WithOptionIndex).getOptionId().equals(responseStr2)) {
                                            if (AppUtility.containsString(h, responseStr2)) {
                                                q2.getOptions().get(local1WithOptionIndex).setColor(context.getResources().getColor(ColorRes.green_button));
                                            } else {
                                                q2.getOptions().get(local1WithOptionIndex).setColor(context.getResources().getColor(ColorRes.red));
                                            }
                                            selectedOptionStrBuilder.append(optionLabels[local1WithOptionIndex]).append(",");
                                        }
                                    }
                                }
                                isUserAnswerCorrect = 1;
                            }

                            // The correct letters are collected in the order of the correct option
                            // ids, and those options are colored green.
                            StringBuilder correctOptionStrBuilder = new StringBuilder();
                            for (byte n2 = 0; n2 < h.length(); n2 = (byte) (n2 + 1)) {
                                String curResponseStr = h.getString(n2);
                                for (int z = 0, size = q2.getOptions().size(); z < size; z = (byte) (z + 1)) {
                                    if (q2.getOptions().get(z).getOptionId().equals(curResponseStr)) {
                                        q2.getOptions().get(z).setColor(context.getResources().getColor(ColorRes.green_button));
                                        correctOptionStrBuilder.append(optionLabels[z]).append(",");
                                    }
                                }
                            }

                            // 0 here only means the bonus case, which adds the correct letters and
                            // the bonus mark. Otherwise the correct letters and the user's letters
                            // are added.
                            if (isUserAnswerCorrect == 0) {
                                String forBonusLabel = app.m(StringRes.bonus_marks, "bonus_marks");
                                remark.append("<br/>");
                                remark.append(app.m(StringRes.correct_options, "correct_options")).append(correctOptionStrBuilder.substring(0, correctOptionStrBuilder.length() - 1)).append(" | ").append(forBonusLabel).append(q2.getMark());
                            } else {
                                remark.append("<br/>");
                                remark.append(app.m(StringRes.correct_options, "correct_options")).append(correctOptionStrBuilder.substring(0, correctOptionStrBuilder.length() - 1)).append(" | ").append(app.m(StringRes.your_answers, "your_answers")).append(selectedOptionStrBuilder.substring(0, selectedOptionStrBuilder.length() - 1));
                            }
                        }
                        q2.setSolutionRemark(remark.toString());
                    } else if (isUserAnswerCorrect != 0) {
                        // Reached only when the answer was empty (-1). The question is shown as
                        // skipped in blue, with the correct objective or multichoice options in
                        // green.
                        remark = new StringBuilder();
                        remark.append(app.m(StringRes.skipped_question_remark, "skipped_question_remark"));
                        q2.setReviseListColor(context.getResources().getColor(ColorRes.galridex_blue));
                        if (q2.getQuestionType().equals("objective") || q2.getQuestionType().equals("multichoice")) {
                            for (byte i3 = 0; i3 < h.length(); i3 = (byte) (i3 + 1)) {
                                String responseStr3 = h.getString(i3);
                                for (int s2 = 0; s2 < q2.getOptions().size(); s2 = (byte) (s2 + 1)) {
                                    if (q2.getOptions().get(s2).getOptionId().equals(responseStr3)) {
                                        q2.getOptions().get(s2).setColor(context.getResources().getColor(ColorRes.green_button));
                                    }
                                }
                            }
                        }
                        q2.setSolutionRemark(remark.toString());
                    } else {
                        // A wrong answer gets the "wrong" remark and a red list color. The type
                        // decides how options are marked.
                        remark = new StringBuilder();
                        remark.append(app.m(StringRes.wrong_question_remark, "wrong_question_remark"));
                        q2.setReviseListColor(context.getResources().getColor(ColorRes.red));
                        byte isWrongFound = 0;
                        switch (q2.getQuestionType()) {
                            case "objective":
                                // Chosen options are colored red first and the correct ones green
                                // afterwards, so a correct option the user chose ends green.
                                for (byte k2 = 0; k2 < userAnswers.length(); k2 = (byte) (k2 + 1)) {
                                    String responseStr4 = userAnswers.getString(k2);
                                    for (int u2 = 0; u2 < q2.getOptions().size(); u2 = (byte) (u2 + 1)) {
                                        if (q2.getOptions().get(u2).getOptionId().equals(responseStr4)) {
                                            q2.getOptions().get(u2).setColor(context.getResources().getColor(ColorRes.red));
                                        }

                                    }
                                }
                                for (byte m3 = 0; m3 < h.length(); m3 = (byte) (m3 + 1)) {
                                    String correctOption = h.getString(m3);
                                    for (int x = 0; x < q2.getOptions().size(); x = (byte) (x + 1)) {
                                        if (q2.getOptions().get(x).getOptionId().equals(correctOption)) {
                                            q2.getOptions().get(x).setColor(context.getResources().getColor(ColorRes.green_button));
                                        }
                                    }
                                }
                                break;
                            case "multichoice":
                                // a failure here still keeps the wrong-answer remark
                                try {
                                    // q3 collects the letters the user chose. Each chosen option
                                    // is green if it is in the correct set, and red otherwise,
                                    // which also sets isWrongFound.
                                    StringBuilder q3 = new StringBuilder();
                                    for (byte m2 = 0; m2 < userAnswers.length(); m2 = (byte) (m2 + 1)) {
                                        String responseStr = userAnswers.getString(m2);
                                        for (int local1WithOptionIndex = 0; local1WithOptionIndex < q2.getOptions().size(); local1WithOptionIndex = (byte) (local1WithOptionIndex + 1)) {
                                            if (q2.getOptions().get(local1WithOptionIndex).getOptionId().equals(responseStr)) {

                                                if (AppUtility.containsString(h, responseStr)) {
                                                    q2.getOptions().get(local1WithOptionIndex).setColor(context.getResources().getColor(ColorRes.green_button));
                                                } else {
                                                    q2.getOptions().get(local1WithOptionIndex).setColor(context.getResources().getColor(ColorRes.red));
                                                    isWrongFound = 1;
                                                }
                                                q3.append(optionLabels[local1WithOptionIndex]).append(",");
                                            }
                                        }
                                    }


                                    // With at least one wrong choice, the correct letters are also
                                    // collected and the correct options colored green.
                                    if (isWrongFound == 1) {
                                        StringBuilder s3 = new StringBuilder();
                                        for (byte n2 = 0; n2 < h.length(); n2 = (byte) (n2 + 1)) {
                                            String responseStr2 = h.getString(n2);
                                            for (int n4 = 0; n4 < q2.getOptions().size(); n4 = (byte) (n4 + 1)) {
                                                if (q2.getOptions().get(n4).getOptionId().equals(responseStr2)) {
                                                    q2.getOptions().get(n4).setColor(context.getResources().getColor(ColorRes.green_button));
                                                    s3.append(optionLabels[n4]).append(",");
                                                }
                                            }
                                        }
                                        // the option summary replaces the wrong-answer remark
                                        remark = new StringBuilder();
                                        remark.append(app.m(StringRes.correct_options, "correct_options")).append(s3.substring(0, s3.length() - 1)).append(" | ").append(app.m(StringRes.your_answers, "your_answers")).append(q3.substring(0, q3.length() - 1));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "numerical":
                                String yLable = "<br/>";
                                // A wrong numerical answer adds the user's formatted value under
                                // the "your answer" label.
                                remark.append(yLable).append(app.m(StringRes.your_answer, "your_answer")).append(formattedUserAnswerStr);
                                break;
                        }
                        // The remark is stored on the question. Pages rebuilt in answer-visible
                        // mode read it in onCreate, which then skips its skipped-question
                        // handling.
                        q2.setSolutionRemark(remark.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
