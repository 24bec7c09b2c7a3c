package app.zendanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.meeting.MeetingClient;
import app.resources.MeetingProvider;
import app.resources.R;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.CourseTocActivity2Test;
import com.galridex.reader.activity.DyteLiveClassActivity;
import com.galridex.reader.home.livesessions.LiveSessionsLandingPageActivity;
import dyte.io.uikit.screens.DyteMeetingActivity;
import stubs.meeting.MeetingServer;
import testsupport.MeetingScreens;
import testsupport.TestApp;

/** Joining a meeting class from the course contents or a meeting live session, with the participant token the backend gives. */
@RunWith(RobolectricTestRunner.class)
public class MeetingJoinTest {

    public static Intent meetingOf(String liveClass) throws Exception {
        TestApp.signedIn("acme", "lina.a8@acme.test", "lina-pass-8");
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("course-a8-live", "Live Physics");
        Intent cls = CourseTocActivity2Test.tap(toc, liveClass);
        DyteLiveClassActivity live = Robolectric.buildActivity(DyteLiveClassActivity.class, cls).setup().get();
        Intent meeting = shadowOf(live).getNextStartedActivity();
        assertEquals(DyteMeetingActivity.class.getName(), meeting.getComponent().getClassName());
        return meeting;
    }

    private static MeetingClient current() {
        try {
            return MeetingProvider.INSTANCE.get();
        } catch (IllegalStateException none) {
            return null;
        }
    }

    private static String textOf(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(textOf(group.getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * The class under way opens the meeting screen, whose join loads the participant with its token, then the room, then
     * connects the room's socket with the token's meeting and joins the room.
     */
    @Test
    public void meetingClassJoinsItsRoomWithTheBackendsToken() throws Exception {
        Intent meeting = meetingOf("Heat meeting");
        int asked = MeetingServer.roomRequests("mtg-a9-heat");
        MeetingClient before = current();
        MeetingScreens.INSTANCE.allowMedia();
        DyteMeetingActivity screen = Robolectric.buildActivity(DyteMeetingActivity.class, meeting).setup().visible().get();
        // the room joined: the joined meeting, with the local participant among the room's, goes to the meeting's screens
        TestApp.idleUntil(() -> current() != before);
        MeetingClient joined = current();
        String peer = joined.getRecordingModule().getId();
        assertEquals(asked + 1, MeetingServer.roomRequests("mtg-a9-heat"));
        // (other tests' participants of this meeting may come and go meanwhile: only this one's connection counts)
        assertTrue(MeetingServer.connectedPeers("mtg-a9-heat").contains(peer));
        assertTrue(joined.getStageModule().getDistinctParticipants().stream().anyMatch(p -> p.getId().equals(peer)));
        assertFalse(screen.findViewById(R.id.clError).isShown());

        // leaving, asked on back by the leave dialog, lets go of the room's socket
        screen.getOnBackPressedDispatcher().onBackPressed();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(app.resources.IdRes.dbEndCall).performClick();
        TestApp.idleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        TestApp.idleUntil(() -> !MeetingServer.connectedPeers("mtg-a9-heat").contains(peer));
        assertFalse(MeetingServer.connectedPeers("mtg-a9-heat").contains(peer));
    }

    /** A live session of the meeting kind joins the same way: its page's join opens the class screen with the session's token, then the meeting. */
    @Test
    public void meetingLiveSessionJoinsItsRoom() throws Exception {
        TestApp.signedIn("circlea10", "sami.a9@circle.test", "sami-pass-9");
        Intent landing = new Intent(TestApp.app(), LiveSessionsLandingPageActivity.class).putExtra("ITEM_ID", "live-a9-study");
        LiveSessionsLandingPageActivity page = Robolectric.buildActivity(LiveSessionsLandingPageActivity.class, landing).setup().get();
        TextView join = page.findViewById(resources.IdRes.register_btn);
        TestApp.idleUntil(() -> join.getText().toString().equals("Join now"));
        join.performClick();
        Intent[] cls = new Intent[1];
        TestApp.idleUntil(() -> (cls[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertNotNull("the page's button: " + join.getText(), cls[0]);
        assertEquals(DyteLiveClassActivity.class.getName(), cls[0].getComponent().getClassName());
        DyteLiveClassActivity live = Robolectric.buildActivity(DyteLiveClassActivity.class, cls[0]).setup().get();
        Intent meeting = shadowOf(live).getNextStartedActivity();
        assertEquals(DyteMeetingActivity.class.getName(), meeting.getComponent().getClassName());
        int connected = MeetingServer.connectedPeers("mtg-a9-session").size();
        Robolectric.buildActivity(DyteMeetingActivity.class, meeting).setup().visible();
        TestApp.idleUntil(() -> MeetingServer.connectedPeers("mtg-a9-session").size() > connected);
        assertEquals(connected + 1, MeetingServer.connectedPeers("mtg-a9-session").size());
    }

    /** A token the meeting service refuses shows the meeting's error screen with its reason, and asks for no room. */
    @Test
    public void refusedTokenShowsTheError() throws Exception {
        Intent meeting = meetingOf("Heat meeting");
        int asked = MeetingServer.roomRequests("mtg-a9-heat");
        meeting.putExtra("DYTE_PARTICIPANT_AUTH_TOKEN", "e30.eyJtZWV0aW5nSWQiOiJtdGctYTktaGVhdCJ9.forged");
        DyteMeetingActivity screen = Robolectric.buildActivity(DyteMeetingActivity.class, meeting).setup().visible().get();
        View error = screen.findViewById(R.id.clError);
        TestApp.idleUntil(error::isShown);
        assertTrue(error.isShown());
        assertTrue(textOf(error), textOf(error).contains("Invalid auth token"));
        assertEquals(asked, MeetingServer.roomRequests("mtg-a9-heat"));
        buttonIn(error).performClick();
        assertTrue(screen.isFinishing());
    }

    private static View buttonIn(View view) {
        if (view instanceof android.widget.Button) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = buttonIn(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
