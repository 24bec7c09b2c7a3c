/*
 * Opens a Zoom live class from the course contents as a signed-in learner and follows what
 * ZoomLiveClassActivity does with the meeting SDK's answer. When the SDK starts, the screen hands
 * the join to ZoomNativeActivity and closes; the test then checks the meeting screen's watermark
 * and the watch time reported to the server. When the SDK refuses, the screen stays open, and a
 * web class opens in the browser instead. The SDK's refusal setting is set through a static call,
 * so an after-test hook resets it.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;

/** A Zoom live class joins from the course contents; the meeting screen's watch time reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class ZoomLiveClassActivityTest {

    @After
    public void sdkStartsAgain() {
        // Runs after every test so that a refusal set by one test cannot make the next test's SDK
        // fail to initialise.
        ZoomSDK.refuseInitialize(ZoomSDK.ZOOM_ERROR_SUCCESS);
    }

    private static CourseTocActivity2 contents() throws Exception {
        TestApp.signedIn("acme", "neha.zoom@acme.test", "neha-pass-86");
        return CourseTocActivity2Test.openCourse("course-zoom-live", "Conversation Club Live");
    }

    /** The class screen as the contents open it, run until the meeting SDK has answered. */
    private static ZoomLiveClassActivity classScreen(Intent opened) throws Exception {
        assertEquals(ZoomLiveClassActivity.class.getName(), opened.getComponent().getClassName());
        ZoomLiveClassActivity screen = Robolectric.buildActivity(ZoomLiveClassActivity.class, opened).setup().get();
        // The SDK answers asynchronously, so the looper is idled until the screen has queued the
        // meeting screen's start; peek leaves the intent for the caller to take.
        TestApp.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return screen;
    }

    @Test
    public void joinsInTheAppAndReportsWatchTime() throws Exception {
        CourseTocActivity2 toc = contents();
        ZoomLiveClassActivity screen = classScreen(CourseTocActivity2Test.tap(toc, "Weekly speaking class"));

        Intent meeting = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZoomNativeActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("86012345678", meeting.getStringExtra(MeetingService.EXTRA_MEETING_NO));
        // The join parameters are read back from the SDK's current meeting: the class password and
        // the learner's display name.
        JoinMeetingParams joined = ZoomSDK.getInstance().getMeetingService().getCurrentMeeting();
        assertEquals("speak86", joined.password);
        assertEquals("Neha", joined.displayName);
        assertTrue("the class screen closes once the join is sent", screen.isFinishing());

        ActivityController<ZoomNativeActivity> controller = Robolectric.buildActivity(ZoomNativeActivity.class, meeting).setup();
        // The watermark is searched from the parent of the meeting layout's tip layer, so any
        // TextView in that tree that contains the learner's email counts.
        ViewGroup root = (ViewGroup) controller.get().findViewById(us.zoom.videomeetings.R.id.tipLayer).getParent();
        assertNotNull("the watermark names the learner", textIn(root, "neha.zoom@acme.test"));

        // Just over one second of meeting time passes before the stop; the report's totalTime is
        // then expected to be exactly 1.
        Thread.sleep(1100);
        controller.pause().stop();
        LibraryFragmentTest.until(() -> watched() >= 1);
        assertEquals(1, watched());
        controller.destroy();
    }

    @Test
    public void refusedSdkKeepsTheScreenAndAWebClassOpensInTheBrowser() throws Exception {
        CourseTocActivity2 toc = contents();
        // Set after the contents open and before the class is tapped, so only the class screen's
        // SDK start is refused.
        ZoomSDK.refuseInitialize(ZoomSDK.ZOOM_ERROR_ILLEGAL_APP_KEY_OR_SECRET);
        Intent opened = CourseTocActivity2Test.tap(toc, "Weekly speaking class");
        ZoomLiveClassActivity refused = Robolectric.buildActivity(ZoomLiveClassActivity.class, opened).setup().get();
        // One idle is enough here because no start is expected; the screen must still be open,
        // with nothing queued.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull("no meeting opens", shadowOf(refused).getNextStartedActivity());
        assertFalse(refused.isFinishing());

        ZoomLiveClassActivity web = Robolectric.buildActivity(ZoomLiveClassActivity.class,
                CourseTocActivity2Test.tap(toc, "Guest lecture")).setup().get();
        TextView password = web.findViewById(IdRes.zoom_password_label);
        assertEquals(View.VISIBLE, password.getVisibility());
        assertEquals("Meeting password: guest99", password.getText().toString());
        web.findViewById(IdRes.join_meeting_button).performClick();
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://zoom.example/j/86099999999", browser.getDataString());
    }

    /**
     * Reads the lesson report's totalTime and treats a missing or unparsable report as 0, so the
     * polling loop keeps waiting.
     */
    private static long watched() {
        try {
            return new JSONObject(BackendServer.lessonReport("user-zoom-neha", "course-zoom-live", "lc-zoom-app")).optLong("totalTime");
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Searches depth-first and returns the first TextView whose text contains part. Each child is
     * checked before the search descends into it; returns null when the tree has no match.
     */
    private static TextView textIn(ViewGroup root, String part) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().contains(part)) return (TextView) child;
            if (child instanceof ViewGroup) {
                TextView inner = textIn((ViewGroup) child, part);
                if (inner != null) return inner;
            }
        }
        return null;
    }
}
