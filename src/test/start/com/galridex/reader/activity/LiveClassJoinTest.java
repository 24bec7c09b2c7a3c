/*
 * Exercises how a course's live classes open from its table of contents, and what each class
 * screen then does. Every test starts from liveCourse, which signs in, opens the course from the
 * Library tab and builds its table of contents; a class row is then tapped through
 * CourseTocActivity2Test.tap, and the started intent is checked or its screen is built from it.
 * Later checks read the stub backend's lesson reports for time watched and completion, count
 * download-complete receivers, and drive the shadow download manager. Activity controllers step
 * screens through their lifecycle to test recreation, receiver registration and what is reported
 * on leaving.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import androidx.lifecycle.ViewModelProvider;
import app.drawer.LibraryFragmentTest;
import app.viewmodel.DownloadState;
import app.viewmodel.LivePollViewModel;
import com.galridex.reader.home.activities.HomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.galridex.reader.fragments.ExoPlayerFragment;
import com.galridex.reader.fragments.WebinarOptionsSheet;
import com.galridex.reader.fragments.WebinarPlayerFragment;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dyte.io.uikit.screens.DyteMeetingActivity;
import stubs.backend.BackendServer;
import resources.IdRes;
import testsupport.TestApp;

/** Joining a course's live classes from its contents (the dispatcher, YouTube live chat, stream, web page, meeting class before its start, recording and notes). */
@RunWith(RobolectricTestRunner.class)
public class LiveClassJoinTest {

    /** Lina's live course, opened from her Library tab. */
    private static CourseTocActivity2 liveCourse() throws Exception {
        // Signs in as the learner whose library holds the live course used by every test.
        TestApp.signedIn("acme", "lina.a8@acme.test", "lina-pass-8");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(TestApp.app(), HomeActivity.class)).setup().get();
        ((BottomNavigationView) home.findViewById(IdRes.bottom_navigation)).setSelectedItemId(IdRes.library);
        // Waits until the course list has loaded and shows the course's row.
        LibraryFragmentTest.until(() -> LibraryFragmentTest.titles(LibraryFragmentTest.courseList(home)).contains("Live Physics"));
        // The result is dropped on purpose, so that the intent read after the click comes from
        // that click.
        LibraryFragmentTest.lastStarted(home);
        LibraryFragmentTest.rowWith(LibraryFragmentTest.courseList(home), "Live Physics").performClick();
        // A one-slot array, because the polling lambda cannot assign a local variable.
        Intent[] opened = new Intent[1];
        LibraryFragmentTest.until(() -> (opened[0] = LibraryFragmentTest.lastStarted(home)) != null);
        assertEquals("course-a8-live", opened[0].getStringExtra("COURSE_ID"));
        CourseTocActivity2 toc = Robolectric.buildActivity(CourseTocActivity2.class, opened[0]).setup().visible().get();
        // Waits for the lessons to load so that later taps find their rows; the next line again
        // drops anything started so far.
        LibraryFragmentTest.until(() -> !CourseTocActivity2Test.lessons(toc).isEmpty());
        LibraryFragmentTest.lastStarted(toc);
        return toc;
    }

    private static String screen(Intent opened) {
        // Intents without a component are described as action plus data, for example ACTION_VIEW
        // followed by the meeting link; explicit ones by their short class name.
        return opened.getComponent() == null ? opened.getAction() + " " + opened.getDataString() : opened.getComponent().getShortClassName();
    }

    /** Each kind of class opens its screen, and a class matching two kinds opens the first in the order. */
    @Test
    public void theFirstMatchingKindOfClassOpens() throws Exception {
        CourseTocActivity2 toc = liveCourse();
        Intent yt = CourseTocActivity2Test.tap(toc, "Motion on YouTube");
        assertEquals(YtLiveActivity.class.getName(), yt.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=a8MotionLive", yt.getStringExtra("URL"));
        // A class held in the organisation's own room opens no app screen: it is handed to
        // whatever can view the link.
        assertEquals(Intent.ACTION_VIEW + " https://meet.acme.test/a8-forces", screen(CourseTocActivity2Test.tap(toc, "Forces in our own room")));
        Intent stream = CourseTocActivity2Test.tap(toc, "Energy stream");
        assertEquals(LlhlsLiveClassActivity.class.getName(), stream.getComponent().getClassName());
        assertTrue(stream.getStringExtra("STREAM_URL").contains("/streams/a8-energy/index.m3u8?authToken="));
        Intent recorded = CourseTocActivity2Test.tap(toc, "Waves, recorded");
        assertEquals(LiveClassActivity.class.getName(), recorded.getComponent().getClassName());
        // The recorded class opens the same screen as other classes and differs only by this flag.
        assertTrue(recorded.getBooleanExtra("SHOW_RECORDING2", false));
        assertEquals(ClxLiveClassActivity.class.getName(), CourseTocActivity2Test.tap(toc, "Optics on the web").getComponent().getClassName());
        assertEquals(DyteLiveClassActivity.class.getName(), CourseTocActivity2Test.tap(toc, "Heat meeting").getComponent().getClassName());
        assertEquals(ZoomLiveClassActivity.class.getName(), CourseTocActivity2Test.tap(toc, "Sound on Zoom").getComponent().getClassName());
        Intent other = CourseTocActivity2Test.tap(toc, "Gravity class");
        assertEquals(LiveClassActivity.class.getName(), other.getComponent().getClassName());
        // The default given here is true, so the check passes only if the intent carries the flag
        // explicitly as false.
        assertFalse(other.getBooleanExtra("SHOW_RECORDING2", true));

        // an ended YouTube class with a recording: YouTube comes before recordings
        assertEquals(YtLiveActivity.class.getName(), CourseTocActivity2Test.tap(toc, "Motion replay on YouTube").getComponent().getClassName());
        // an ended web-page class with a recording: recordings come before the web page
        Intent replay = CourseTocActivity2Test.tap(toc, "Optics replay");
        assertEquals(LiveClassActivity.class.getName(), replay.getComponent().getClassName());
        // RECORDING_ID names which of the class's recordings opens.
        assertEquals("rv-a8-optics", replay.getStringExtra("RECORDING_ID"));
    }

    /** A web-page class counts down before its start; once live it opens its page with the session's parameters. */
    @Test
    public void webPageClassCountsDownThenOpensItsPage() throws Exception {
        CourseTocActivity2 toc = liveCourse();
        Intent later = CourseTocActivity2Test.tap(toc, "Optics next year");
        ClxLiveClassActivity waiting = Robolectric.buildActivity(ClxLiveClassActivity.class, later).setup().get();
        // Waits for a countdown in hours, minutes and seconds, such as 05h:12m:09s, which shows
        // only before the start.
        LibraryFragmentTest.until(() -> ((TextView) waiting.findViewById(IdRes.timer_text)).getText().toString().matches("\\d\\dh:\\d\\dm:\\d\\ds"));
        // Still counting down, so the screen stays open.
        assertFalse(waiting.isFinishing());

        Intent now = CourseTocActivity2Test.tap(toc, "Optics on the web");
        ClxLiveClassActivity live = Robolectric.buildActivity(ClxLiveClassActivity.class, now).setup().get();
        Intent[] page = new Intent[1];
        LibraryFragmentTest.until(() -> (page[0] = shadowOf(live).getNextStartedActivity()) != null);
        assertEquals(WebviewActivity.class.getName(), page[0].getComponent().getClassName());
        String url = page[0].getStringExtra("URL");
        // The page URL must carry the class's live path, the learner's user id and an orgId
        // parameter.
        assertTrue(url, url.contains("/courses/mobile/lc-a8-web/graphylive?") && url.contains("userId=user-a8-lina") && url.contains("orgId="));
        // Once it has handed over to the web page, the class screen closes itself.
        assertTrue(live.isFinishing());
    }

    /** A meeting class more than a day ahead shows when it starts and the class's message, and opens no meeting yet. */
    @Test
    public void meetingClassBeforeItsStartShowsWhenItStarts() throws Exception {
        CourseTocActivity2 toc = liveCourse();
        Intent later = CourseTocActivity2Test.tap(toc, "Heat meeting next year");
        assertEquals(DyteLiveClassActivity.class.getName(), later.getComponent().getClassName());
        DyteLiveClassActivity waiting = Robolectric.buildActivity(DyteLiveClassActivity.class, later).setup().get();
        String starts = ((TextView) waiting.findViewById(IdRes.timer_label)).getText().toString();
        // Two-digit day, a month written in letters of any script, four-digit year, then hours and
        // minutes.
        assertTrue(starts, starts.matches("Class starts on \\d\\d \\p{L}+ \\d{4} \\d\\d:\\d\\d"));
        assertEquals("Bring your lab notes.", ((TextView) waiting.findViewById(IdRes.message_text)).getText().toString());
        // No next activity means no meeting was started.
        assertEquals(null, shadowOf(waiting).getNextStartedActivity());
    }

    /** A meeting class more than a day ahead still shows when it starts after the screen is made again (turned, say). */
    @Test
    public void meetingClassBeforeItsStartKeepsItsStateWhenRecreated() throws Exception {
        Intent later = CourseTocActivity2Test.tap(liveCourse(), "Heat meeting next year");
        ActivityController<DyteLiveClassActivity> screen = Robolectric.buildActivity(DyteLiveClassActivity.class, later).setup();
        // recreate destroys the activity and builds it again from its saved state, as when the
        // device turns.
        screen.recreate();
        String starts = ((TextView) screen.get().findViewById(IdRes.timer_label)).getText().toString();
        assertTrue(starts, starts.matches("Class starts on \\d\\d \\p{L}+ \\d{4} \\d\\d:\\d\\d"));
        assertEquals(null, shadowOf(screen.get()).getNextStartedActivity());
    }

    /** A learner who joined a meeting class under way and leaves it has the time since she opened it reported on the class. */
    @Test
    public void meetingClassReportsTheTimeWatched() throws Exception {
        Intent now = CourseTocActivity2Test.tap(liveCourse(), "Heat meeting");
        // Taken before setup so that the upper bound below covers the learner's whole stay on the
        // screen.
        long opened = System.currentTimeMillis();
        ActivityController<DyteLiveClassActivity> screen = Robolectric.buildActivity(DyteLiveClassActivity.class, now).setup();
        // A class already under way starts the meeting screen straight away during setup.
        assertEquals(DyteMeetingActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        // More than a second of real time passes, so a report of at least 1 whole second is
        // possible.
        Thread.sleep(1_100);
        // Leaving the screen through pause, stop and destroy is what sends the report.
        screen.pause().stop().destroy();
        LibraryFragmentTest.until(() -> watched("lc-a8-meeting") > 0);
        long watched = watched("lc-a8-meeting");
        // Between 1 and the whole seconds elapsed since opening; for example, 1.4 s elapsed allows
        // only 1.
        assertTrue(watched + " s", watched >= 1 && watched <= (System.currentTimeMillis() - opened) / 1000);
    }

    private static long watched(String liveClass) {
        // Reads totalTime, in seconds, from the stub backend's JSON report for this learner,
        // course and class.
        return JsonParser.parseString(BackendServer.lessonReport("user-a8-lina", "course-a8-live", liveClass)).getAsJsonObject().get("totalTime").getAsLong();
    }

    /** A meeting class's screen listens for finished downloads once, however often it comes back, and not after it closes. */
    @Test
    public void meetingClassListensForFinishedDownloadsOnce() throws Exception {
        Intent later = CourseTocActivity2Test.tap(liveCourse(), "Heat meeting next year");
        // A baseline, because other parts of the app may hold receivers of their own.
        long before = downloadListeners();
        ActivityController<DyteLiveClassActivity> screen = Robolectric.buildActivity(DyteLiveClassActivity.class, later).setup();
        // Leaving and coming back must not register a second receiver: the count is exactly one
        // above the baseline.
        screen.pause().stop().start().resume();
        assertEquals(before + 1, downloadListeners());
        screen.pause().stop().destroy();
        // Destroying the screen unregisters its receiver, which brings the count back to the
        // baseline.
        assertEquals(before, downloadListeners());
    }

    private static long downloadListeners() {
        // Counts the application's registered receivers whose filter includes
        // ACTION_DOWNLOAD_COMPLETE.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().filter(r -> r.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count();
    }

    /** A meeting class's notes show as downloading until the download manager reports on them, here that they failed. */
    @Test
    public void meetingClassNotesShowWhatTheDownloadManagerReports() throws Exception {
        Intent later = CourseTocActivity2Test.tap(liveCourse(), "Heat meeting next year");
        DyteLiveClassActivity screen = Robolectric.buildActivity(DyteLiveClassActivity.class, later).setup().get();
        // ViewModelProvider on the activity returns the same view model instance that the screen
        // itself uses.
        LivePollViewModel notes = new ViewModelProvider(screen).get(LivePollViewModel.class);
        notes.loadVideoNotes(null, "lc-a8-recorded");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) TestApp.app().getSystemService(Context.DOWNLOAD_SERVICE));
        // Waits until the notes download is enqueued; until then the state would not yet be
        // Downloading.
        LibraryFragmentTest.until(() -> downloads.getRequestCount() > 0);
        assertEquals(DownloadState.Downloading.INSTANCE, notes.getDownloadStatusFlow().getValue());

        // another download of the app's ending says nothing of the notes
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        // Idling the main looper delivers the broadcast before the state is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(DownloadState.Downloading.INSTANCE, notes.getDownloadStatusFlow().getValue());
        // the download manager's first download (id 0) fails, and it says so
        shadowOf(downloads.getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        // Only after the matching id arrives does the view model read the failed status and switch
        // to Failed.
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        LibraryFragmentTest.until(() -> notes.getDownloadStatusFlow().getValue() == DownloadState.Failed.INSTANCE);
        assertEquals(DownloadState.Failed.INSTANCE, notes.getDownloadStatusFlow().getValue());
    }

    /** An ended class's recording plays in the video player, and its notes download. */
    @Test
    public void recordingPlaysAndNotesDownload() throws Exception {
        CourseTocActivity2 toc = liveCourse();
        Intent opened = CourseTocActivity2Test.tap(toc, "Waves, recorded");
        LiveClassActivity cls = Robolectric.buildActivity(LiveClassActivity.class, opened).setup().visible().get();
        View watch = cls.findViewById(IdRes.view_recording_button);
        // The button can show before it is usable, so the test waits until it is both shown and
        // enabled.
        LibraryFragmentTest.until(() -> watch.isShown() && watch.isEnabled());
        watch.performClick();
        Intent[] player = new Intent[1];
        LibraryFragmentTest.until(() -> (player[0] = shadowOf(cls).getNextStartedActivity()) != null);
        assertEquals(ExoPlayerActivity.class.getName(), player[0].getComponent().getClassName());
        // The data must point at this recording's HLS playlist under this class.
        assertTrue(player[0].getDataString(), player[0].getDataString().contains("/liveclasses/lc-a8-recorded/videos/rv-a8-waves/index.m3u8"));
        // it plays, as long as the class was; Next reports the time watched (the seconds since it opened) and completes the class
        long started = System.currentTimeMillis();
        ActivityController<ExoPlayerActivity> recording = Robolectric.buildActivity(ExoPlayerActivity.class, player[0]).setup().visible();
        ExoPlayerFragment fragment = recording.get().getPlayerFragment();
        // 3,600,000 ms is one hour, the length of the class.
        assertEquals("the class's hour", 3_600_000, ExoPlayerActivityTest.playing(fragment).getDuration());
        ExoPlayerActivityTest.tapControl(fragment, "Complete and continue");
        // The player screen closes itself once the report is sent, so the report is read only
        // after that.
        LibraryFragmentTest.until(() -> recording.get().isFinishing());
        JsonObject report = JsonParser.parseString(BackendServer.lessonReport("user-a8-lina", "course-a8-live", "lc-a8-recorded")).getAsJsonObject();
        assertTrue(report.get("completed").getAsBoolean());
        long watched = report.get("totalTime").getAsLong();
        // The same bounds as in the meeting test: at least 1 s, at most the whole seconds since
        // the player opened.
        assertTrue(watched + " s", watched >= 1 && watched <= (System.currentTimeMillis() - started) / 1000);

        cls.findViewById(IdRes.download_notes_box_layout).performClick();
        // the activity asks the application's download manager
        ShadowDownloadManager downloads = shadowOf((DownloadManager) TestApp.app().getSystemService(Context.DOWNLOAD_SERVICE));
        LibraryFragmentTest.until(() -> downloads.getRequestCount() > 0);
        // Exactly one request, so a single click enqueues the notes just once.
        assertEquals(1, downloads.getRequestCount());
        String notes = null;
        // The request's id is not known here, so ids 0 to 9 are scanned and the first one found is
        // used.
        for (long id = 0; id < 10 && notes == null; id++) {
            if (downloads.getRequest(id) != null) notes = shadowOf(downloads.getRequest(id)).getUri().toString();
        }
        assertTrue(notes, notes.endsWith("/videos/lc-a8-recorded/recording/notes/download/file/get"));
    }
    /** A YouTube live class with its group chat: a message sent shows in the chat's list. */
    @Test
    public void youTubeClassChatShowsTheMessageSent() throws Exception {
        CourseTocActivity2 toc = liveCourse();
        Intent opened = CourseTocActivity2Test.tap(toc, "Motion on YouTube");
        YtLiveActivity live = Robolectric.buildActivity(YtLiveActivity.class, opened).setup().visible().get();
        androidx.recyclerview.widget.RecyclerView list = live.findViewById(IdRes.chat_message_recycler_view);
        // The adapter is set only once the chat is ready, so sending before then would not be
        // tested.
        LibraryFragmentTest.until(() -> list.getAdapter() != null);
        ((android.widget.EditText) live.findViewById(IdRes.input_message)).setText("Is the homework due Friday?");
        live.findViewById(IdRes.send_chat).performClick();
        LibraryFragmentTest.until(() -> list.getAdapter().getItemCount() == 1);
        // Robolectric runs no layout passes by itself, so the list is measured and laid out by
        // hand at 1080 by 2000; only then are rows bound for rowWith to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        assertTrue(LibraryFragmentTest.rowWith(list, "Is the homework due Friday?") != null);
        // The row also shows the sender's name beside the message.
        assertTrue(LibraryFragmentTest.rowWith(list, "Lina") != null);
    }
    /** A running LL-HLS class opens the webinar player screen, which plays the class's live stream with the learner's watermark. */
    @Test
    public void streamClassPlaysInTheWebinarPlayer() throws Exception {
        CourseTocActivity2 toc = liveCourse();
        Intent opened = CourseTocActivity2Test.tap(toc, "Energy stream");
        LlhlsLiveClassActivity live = Robolectric.buildActivity(LlhlsLiveClassActivity.class, opened).setup().get();
        Intent[] player = new Intent[1];
        LibraryFragmentTest.until(() -> (player[0] = shadowOf(live).getNextStartedActivity()) != null);
        // The class screen hands over to the webinar player screen rather than playing the stream
        // itself.
        assertEquals(LargeScaleWebinarActivity.class.getName(), player[0].getComponent().getClassName());

        ActivityController<LargeScaleWebinarActivity> webinar = Robolectric.buildActivity(LargeScaleWebinarActivity.class, player[0]).setup().visible();
        // The player fragment is looked up by its tag, "player".
        WebinarPlayerFragment fragment = (WebinarPlayerFragment) webinar.get().getSupportFragmentManager().findFragmentByTag("player");
        String stream = fragment.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
        assertTrue(stream, stream.contains("/readerapi/streams/a8-energy/index.m3u8?authToken="));
        String watermark = ((TextView) fragment.getView().findViewById(IdRes.tvRecording)).getText().toString();
        // The watermark must include both the learner's phone number and name.
        assertTrue(watermark, watermark.contains("+919800000018") && watermark.contains("Lina"));
        // the class's live playlist (no end): ready, at its live edge, playing on
        ExoPlayer exo = fragment.getPlayer();
        TestApp.idleUntil(() -> exo.getPlaybackState() == Player.STATE_READY && exo.isPlaying());
        // A live playlist has no end, so the item reports itself as live.
        assertTrue(exo.isCurrentMediaItemLive());
        long from = exo.getCurrentPosition();
        // Waits for the position to move at least 2,000 ms past where it was, which shows that
        // playback keeps going.
        TestApp.idleUntil(() -> exo.getCurrentPosition() >= from + 2_000);
        assertTrue(exo.getCurrentPosition() >= from + 2_000);
        // The webinar screen is closed at the end of the test.
        webinar.pause().stop().destroy();
    }
    /** Once the stream is paused, the player's options sheet offers to resume it. */
    @Test
    public void optionsSheetResumesThePausedStream() throws Exception {
        Intent opened = CourseTocActivity2Test.tap(liveCourse(), "Energy stream");
        LlhlsLiveClassActivity live = Robolectric.buildActivity(LlhlsLiveClassActivity.class, opened).setup().get();
        Intent[] player = new Intent[1];
        LibraryFragmentTest.until(() -> (player[0] = shadowOf(live).getNextStartedActivity()) != null);
        ActivityController<LargeScaleWebinarActivity> webinar = Robolectric.buildActivity(LargeScaleWebinarActivity.class, player[0]).setup().visible();
        WebinarPlayerFragment fragment = (WebinarPlayerFragment) webinar.get().getSupportFragmentManager().findFragmentByTag("player");
        ExoPlayer exo = fragment.getPlayer();
        TestApp.idleUntil(exo::isPlaying);
        // paused from the player's controls
        exo.pause();
        TestApp.idleUntil(() -> !exo.isPlaying());
        // While the stream is paused, the sheet's quality row is the one that offers resuming, so
        // the test taps that row.
        View resume = optionsSheet(fragment).qualityLayout;
        assertEquals(View.VISIBLE, resume.getVisibility());
        resume.performClick();
        TestApp.idleUntil(exo::isPlaying);
        assertTrue(exo.isPlaying());
        webinar.pause().stop().destroy();
    }

    private static app.ui.binding.FragmentPlayerSettingsBinding optionsSheet(WebinarPlayerFragment fragment) throws Exception {
        // Asks the fragment to show its options sheet, which appears as a child fragment only
        // later.
        fragment.showCaptionSettings(true, true, true);
        WebinarOptionsSheet[] sheet = new WebinarOptionsSheet[1];
        // Polls the child fragments until a resumed options sheet appears, and keeps the last one
        // found.
        LibraryFragmentTest.until(() -> {
            for (androidx.fragment.app.Fragment f : fragment.getChildFragmentManager().getFragments()) {
                if (f instanceof WebinarOptionsSheet && f.isResumed()) sheet[0] = (WebinarOptionsSheet) f;
            }
            return sheet[0] != null;
        });
        // The sheet's view binding, whose rows the caller checks and taps.
        return sheet[0].binding;
    }
}
