/*
 * Drives the assessment player under Robolectric and checks its results against the stub backend.
 * Each test starts a test from the quiz overview screen, then builds the player from the intent
 * that screen would launch. Answers are fed in by calling the question page's JavaScript bridge
 * directly, not by running the page's script. The submit test counts stored attempts before and
 * after and reads the score of the newest one. The quit test polls the API until it returns the
 * incomplete attempt's saved options.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.network4.ApiClient;
import app.reader.ui.AssessmentPagerAdapter;
import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** Riya takes a test of her course: answers its questions, submits, and the server scores her answers. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentPlayerActivity2Test {

    /** The screens a test left open are left, and their timers stop with them. */
    @After
    public void closeScreens() {
        TestApp.closeScreens();
    }

    /** A tap on an option: the question page's script hands the chosen option ids to the app's bridge. */
    static void choose(AssessmentPlayerActivity2 player, int index, String questionId, String type, String options) {
        // The lookup stays inside the pager and returns the first webview it meets; the index
        // argument only goes to the bridge and does not pick the page.
        WebView page = player.findViewById(IdRes.questionViewPager).findViewById(IdRes.webview);
        // The bridge is read back under the name "TestJsInterface". If the fragment registered it
        // under another name this gives null, and the call below throws.
        AssessmentPagerAdapter.QuestionFragment.JsBridge bridge =
                (AssessmentPagerAdapter.QuestionFragment.JsBridge) shadowOf(page).getJavascriptInterface("TestJsInterface");
        // The index goes over as text and the options as a JSON array string, the same shape a
        // page script would pass.
        bridge.updateUserSelectedOptions(String.valueOf(index), questionId, type, options);
    }

    @Test
    public void answeringAndSubmittingScoresTheAttempt() throws Exception {
        TestApp.signedIn();
        // The count is taken before the run, so the final check holds even when the stub already
        // keeps attempts for this user and test.
        int before = JsonParser.parseString(BackendServer.quizAttempts("user-riya", "qa7-linear")).getAsJsonArray().size();
        // The player is built from the intent the overview screen's start produces, so it gets the
        // same extras as a real launch.
        Intent intent = QuizOverviewActivityTest.startTest(Robolectric.buildActivity(QuizOverviewActivity.class,
                QuizOverviewActivityTest.overview("qa7-linear", "Algebra Check", "practice", 0, 0, 0)).setup().get());
        AssessmentPlayerActivity2 player = Robolectric.buildActivity(AssessmentPlayerActivity2.class, intent).setup().get();
        // The question page is inflated asynchronously, and choose needs its webview to exist.
        TestApp.idleUntil(() -> player.findViewById(IdRes.webview) != null);
        TextView next = player.findViewById(IdRes.btn_save_next);

        // Each answer is given before the save-and-next click that moves the pager on.
        choose(player, 0, "q1", "objective", "[\"q1-a\"]");
        next.performClick();
        choose(player, 1, "q2", "objective", "[\"q2-b\"]");
        next.performClick();
        choose(player, 2, "q3", "multichoice", "[\"q3-a\",\"q3-b\"]");
        // The test expects the button's label to change to Submit on the last question.
        assertEquals("Submit", next.getText().toString());
        next.performClick();
        // The summary appears after posted work runs, so the test polls the fragment manager for
        // its tag.
        TestApp.idleUntil(() -> player.getSupportFragmentManager().findFragmentByTag("SectionInfoDialogFragment") != null);
        QuizSummaryDialog summary = (QuizSummaryDialog) player.getSupportFragmentManager().findFragmentByTag("SectionInfoDialogFragment");
        // All three questions count as answered, including the multichoice one with two options.
        assertEquals("3", ((TextView) summary.getView().findViewById(IdRes.tv_answered_count)).getText().toString());
        summary.getView().findViewById(IdRes.closeBtn).performClick();

        // A progress dialog is also an AlertDialog and shows while the submission runs, so the
        // wait goes on until another dialog replaces it as the latest.
        TestApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(done.isShowing());
        assertEquals("Successfully submitted", shadowOf(done).getTitle().toString());
        JsonArray attempts = JsonParser.parseString(BackendServer.quizAttempts("user-riya", "qa7-linear")).getAsJsonArray();
        // Exactly one new attempt is stored, so the submission is not sent twice.
        assertEquals(before + 1, attempts.size());
        JsonObject last = attempts.get(attempts.size() - 1).getAsJsonObject();
        // q1 and q3 right (2 marks each), q2 wrong (half a mark off)
        assertEquals(3.5, last.get("marksObtained").getAsDouble(), 0.001);
    }

    /** Quitting part way keeps the answers given so far on the server, as the test's incomplete attempt. */
    @Test
    public void quittingKeepsTheAnswersGivenSoFar() throws Exception {
        TestApp.signedIn();
        Intent intent = QuizOverviewActivityTest.startTest(Robolectric.buildActivity(QuizOverviewActivity.class,
                QuizOverviewActivityTest.overview("qa7-linear", "Algebra Check", "practice", 0, 0, 0)).setup().get());
        AssessmentPlayerActivity2 player = Robolectric.buildActivity(AssessmentPlayerActivity2.class, intent).setup().get();
        TestApp.idleUntil(() -> player.findViewById(IdRes.webview) != null);
        choose(player, 0, "q1", "objective", "[\"q1-a\"]");
        player.onBackPressed();
        TestApp.idleUntil(() -> player.getSupportFragmentManager().findFragmentByTag("QuitQuizDialogFragment") != null);
        ((DialogFragment) player.getSupportFragmentManager().findFragmentByTag("QuitQuizDialogFragment")).getDialog()
                .findViewById(IdRes.btn_quit).performClick();
        // The save on quit is asynchronous; savedAnswers returns "" until the server holds an
        // incomplete attempt.
        TestApp.idleUntil(() -> !savedAnswers().isEmpty());
        // selectedOptions is keyed by question id and is compared as serialised JSON text.
        assertEquals("[\"q1-a\"]", JsonParser.parseString(savedAnswers()).getAsJsonObject().get("q1").toString());
    }

    /** The answers the server keeps for riya's unfinished qa7-linear, "" when none. */
    private static String savedAnswers() {
        try {
            JsonObject test = JsonParser.parseString(ApiClient.doGet("v1/assessments/qa7-linear", new HashMap<>()).getBody()).getAsJsonObject();
            return test.has("incompleteAttempt") ? test.getAsJsonObject("incompleteAttempt").getAsJsonObject("selectedOptions").toString() : "";
        } catch (Exception e) {
            // Any failure, such as a failed request or a body without these keys, reads as "", so
            // the polling keeps going instead of the test throwing.
            return "";
        }
    }
}
