/*
 * Robolectric tests that sign a member in to the chatb10 organisation, build MessageActivity
 * directly, and wait until the backend's messages or onboarding show before touching any view.
 * When the chat starts another screen, open takes the chat's next started intent and builds the
 * target activity from it, so each test follows the path a user's taps would. Every controller
 * built through chatOf or open is kept in opened and torn down by close after the test. Lists are
 * measured and laid out at fixed sizes before their children are read. Sheets are found by
 * searching the fragment managers for a fragment whose view exists.
 */
package com.community.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static testsupport.Lists.column;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.community.message.MemberBottomSheet;
import com.galridex.applicationlevel.ApplicationLevel;
import com.segment.analytics.Analytics;
import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/**
 * The community chat in the organisation chatb10 (seed-chat.json), whose channel Library holds shared files: a channel's
 * details from the chat's info button (members, a member's card, the shared files), the image and video
 * viewers a message's files open, the onboarding of a channel where nothing is said yet, and the
 * channel's suggested messages.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleChatTest {

    /**
     * Controllers of the activities this test built through chatOf and open. It is an instance
     * field, and JUnit makes a new instance for each test method, so it starts empty for every
     * test and is never cleared.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        // Pauses, stops and destroys each recorded activity in the order it was opened. The
        // ImagesActivity built in the closing-viewer test is not in this list and ends its own
        // lifecycle there.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /** Hal's chat as the Community tab opens it, once the channel's two messages show. */
    private MessageActivity halsChat() throws Exception {
        MessageActivity chat = chatOf("hal");
        // Polls until exactly two message rows show. rows returns an empty list while the list is
        // missing or hidden, so this wait also covers a screen that is still loading.
        TestApp.idleUntil(() -> CommunityChatTest.rows((RecyclerView) chat.findViewById(IdRes.rv_messages)).size() == 2);
        return chat;
    }

    private MessageActivity chatOf(String name) throws Exception {
        TestApp.signedInToCommunity("chatb10", name + "@circle.test", name + "-pass-1");
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class,
                new Intent(TestApp.app(), MessageActivity.class)).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * getNextStartedActivity hands out each started intent only once, so two calls on the same
     * activity take its intents in the order they were started, as the picture test does with the
     * image and then the video. The assertion compares class names, with null when nothing was
     * started, so a missing start fails with the expected name in the message rather than with a
     * NullPointerException.
     */
    private <T extends android.app.Activity> T open(android.app.Activity from, Class<T> type) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, next).setup();
        opened.add(c);
        return c.get();
    }

    /** The files of the chat's message with this text. */
    private static RecyclerView filesOf(MessageActivity chat, String text) {
        RecyclerView list = chat.findViewById(IdRes.rv_messages);
        // Called only to measure and lay out the message list so its rows exist as children; the
        // returned list is not used.
        CommunityChatTest.rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares the characters, so a styled CharSequence in the TextView
            // still matches the plain string.
            if (text.contentEquals(((TextView) row.findViewById(IdRes.txt_message)).getText())) {
                RecyclerView files = row.findViewById(IdRes.rv_files);
                // The file list is laid out 1080 wide and up to 2000 tall so its file rows are
                // bound before the caller reads them by index.
                files.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
                files.layout(0, 0, 1080, files.getMeasuredHeight());
                return files;
            }
        }
        // Null when no shown row has this text; callers then fail on their first use of the
        // result.
        return null;
    }

    @Test
    public void theInfoButtonShowsTheChannelsMembersAMembersCardAndItsSharedFiles() throws Exception {
        MessageActivity chat = halsChat();
        // Tapping info starts ChannelDetailsActivity, which open then builds from the chat's next
        // intent.
        chat.findViewById(IdRes.ib_info).performClick();
        ChannelDetailsActivity details = open(chat, ChannelDetailsActivity.class);
        assertEquals("#Library", ((TextView) details.findViewById(IdRes.txt_title)).getText().toString());
        assertEquals("Books we share", ((TextView) details.findViewById(IdRes.txt_description)).getText().toString());
        assertEquals("Created on 1 Nov 2026", ((TextView) details.findViewById(IdRes.txt_created_at)).getText().toString());

        RecyclerView members = details.findViewById(IdRes.rv_members);
        // Members load after the details screen opens, so the test polls for both names before
        // comparing them.
        TestApp.idleUntil(() -> column(members, IdRes.txt_name).size() == 2);
        assertEquals(List.of("Hal Books", "Ivy Books"), column(members, IdRes.txt_name));

        // The second member row. Its tap shows the member's bottom sheet, which appears only once
        // the fragment manager runs its transaction, hence the wait.
        members.getChildAt(1).performClick();
        TestApp.idleUntil(() -> sheet(details) != null);
        View card = sheet(details).getView();
        assertEquals("Ivy Books", ((TextView) card.findViewById(IdRes.txt_name)).getText().toString());
        assertEquals("ivy@circle.test", ((TextView) card.findViewById(IdRes.txt_email)).getText().toString());

        ((ViewPager) details.findViewById(IdRes.view_pager)).setCurrentItem(1);
        // The files list belongs to the pager's second page and is looked up only after switching
        // to that page.
        RecyclerView files = details.findViewById(IdRes.rv_recent_files);
        TestApp.idleUntil(() -> column(files, IdRes.txt_title).size() == 3);
        // the newest message's files first
        assertEquals(List.of("notes.pdf", "cover.png", "trailer.mp4"), column(files, IdRes.txt_title));
    }

    @Test
    public void aMembersCardOpenedFromTheChannelDetailsIsTrackedAsOpenedThere() throws Exception {
        MessageActivity chat = halsChat();
        // Segment is enabled after the chat is already open, so what it records starts from the
        // taps that follow.
        ApplicationLevel.getInstance().setSegmentEnabled(true);
        chat.findViewById(IdRes.ib_info).performClick();
        ChannelDetailsActivity details = open(chat, ChannelDetailsActivity.class);
        RecyclerView members = details.findViewById(IdRes.rv_members);
        TestApp.idleUntil(() -> column(members, IdRes.txt_name).size() == 2);

        members.getChildAt(1).performClick();
        TestApp.idleUntil(() -> sheet(details) != null);
        // Reads the properties tracked with the channel_member event and checks that its source
        // names the details screen.
        assertEquals("channel_details", Analytics.with(TestApp.app()).trackedProperties("channel_member").get("source"));
    }

    /**
     * Only a MemberBottomSheet whose view exists counts, so a sheet that is added but not yet
     * created reads as not shown.
     */
    private static MemberBottomSheet sheet(ChannelDetailsActivity details) {
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (f instanceof MemberBottomSheet && f.getView() != null) return (MemberBottomSheet) f;
        }
        return null;
    }

    @Test
    public void aMessagesPictureOpensTheImageViewerAndItsVideoThePlayer() throws Exception {
        MessageActivity chat = halsChat();
        RecyclerView files = filesOf(chat, "Hal shares the cover and the trailer");
        // The message's two files, the picture at index 0 and the video at index 1, as the taps
        // below rely on.
        assertEquals(2, files.getChildCount());

        // a tap on the picture, and on the video's thumbnail
        files.getChildAt(0).findViewById(IdRes.iv_image).performClick();
        ImagesActivity images = open(chat, ImagesActivity.class);
        assertEquals("Hal Books", ((TextView) images.findViewById(IdRes.txt_name)).getText().toString());
        ViewPager pager = images.findViewById(IdRes.viewPagerMain);
        // the message's one picture, on a zoomable page
        assertEquals(1, pager.getAdapter().getCount());
        assertNotNull(zoomView(pager));

        // Taking the chat's next intent again yields the video player, because open already
        // consumed the image viewer's intent.
        files.getChildAt(1).findViewById(IdRes.iv_thumbnail).performClick();
        VideoActivity video = open(chat, VideoActivity.class);
        // The player receives the file's full link, the backend's community URL plus the file
        // path, in the RESOURCE_LINK extra.
        assertEquals(BackendServer.communityUrl() + "files/seed-b10-trailer.mp4",
                video.getIntent().getStringExtra("RESOURCE_LINK"));
        assertEquals(View.VISIBLE, video.findViewById(IdRes.videoView).getVisibility());
    }

    @Test
    public void closingThePictureViewerIsNotTrackedAsAReportedMessage() throws Exception {
        MessageActivity chat = halsChat();
        ApplicationLevel.getInstance().setSegmentEnabled(true);
        Analytics segment = Analytics.with(TestApp.app());
        // The message_field count before the viewer opens, so that only events added by opening
        // and closing it are compared.
        int reports = Collections.frequency(segment.trackedEvents(), "message_field");
        filesOf(chat, "Hal shares the cover and the trailer").getChildAt(0).findViewById(IdRes.iv_image).performClick();
        // The viewer is built and closed through its whole lifecycle here rather than through
        // open, so close never sees it.
        Robolectric.buildActivity(ImagesActivity.class, Shadows.shadowOf(chat).getNextStartedActivity()).setup().pause().stop().destroy();

        assertEquals(reports, Collections.frequency(segment.trackedEvents(), "message_field"));
        // The properties tracked with the message event give photo as their detail.
        assertEquals("photo", segment.trackedProperties("message").get("detail"));
    }

    /**
     * Looks for the zoomable view among the pager's pages and their direct children only, one
     * level deep. Returns null when a page nests it deeper or when no page has been created yet.
     */
    private static ZoomImageView zoomView(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page instanceof ZoomImageView) return (ZoomImageView) page;
            if (page instanceof android.view.ViewGroup) {
                for (int j = 0; j < ((android.view.ViewGroup) page).getChildCount(); j++) {
                    if (((android.view.ViewGroup) page).getChildAt(j) instanceof ZoomImageView) return (ZoomImageView) ((android.view.ViewGroup) page).getChildAt(j);
                }
            }
        }
        return null;
    }

    @Test
    public void aChannelWhereNothingIsSaidYetShowsItsOnboardingUntilTheFirstMessage() throws Exception {
        MessageActivity chat = chatOf("jon");
        // The null check comes first because the onboarding list may not be inflated yet, and its
        // messages load after it appears.
        TestApp.idleUntil(() -> chat.findViewById(IdRes.rv_onboarding) != null && !column(chat.findViewById(IdRes.rv_onboarding), IdRes.txt_message).isEmpty());
        View frame = chat.findViewById(IdRes.frame_channels_onboarding);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals("Welcome to Introductions", ((TextView) chat.findViewById(IdRes.txt_channel_title)).getText().toString());
        assertEquals(List.of("New members start here", "Have a query? Start a thread and let the community handle the rest",
                "Share media, voice notes and reactions"), column(chat.findViewById(IdRes.rv_onboarding), IdRes.txt_message));

        ((TextView) chat.findViewById(IdRes.edt_chat)).setText("Jon says hello");
        // Sends the box's text. Once it shows as the channel's only row, the onboarding frame is
        // hidden.
        chat.findViewById(IdRes.ib_send).performClick();
        RecyclerView messages = chat.findViewById(IdRes.rv_messages);
        TestApp.idleUntil(() -> CommunityChatTest.rows(messages).contains("Jon Books: Jon says hello"));
        assertEquals(List.of("Jon Books: Jon says hello"), CommunityChatTest.rows(messages));
        assertEquals(View.GONE, frame.getVisibility());
    }

    @Test
    public void aSuggestedMessagePickedFromTheSheetGoesInTheBox() throws Exception {
        MessageActivity chat = chatOf("ivy");
        // The first suggestion loads after the chat opens; the null check covers the suggestion
        // view not existing yet.
        TestApp.idleUntil(() -> chat.findViewById(IdRes.txt_message_suggestion) != null
                && "Which chapter are we on?".contentEquals(((TextView) chat.findViewById(IdRes.txt_message_suggestion)).getText()));
        assertEquals(View.VISIBLE, chat.findViewById(IdRes.scroll_message_suggestions).getVisibility());

        // The more card opens the full suggestions sheet, a child fragment of the conversation
        // fragment that suggestionsSheet searches.
        chat.findViewById(IdRes.card_more_suggestions).performClick();
        TestApp.idleUntil(() -> suggestionsSheet(chat) != null);
        RecyclerView list = suggestionsSheet(chat).getView().findViewById(IdRes.rv_message_suggestions);
        assertEquals(List.of("Which chapter are we on?", "I finished the book", "Can someone share the notes?"), column(list, IdRes.txt_message));
        // Picking the second suggestion puts its text in the box and dismisses the sheet. The
        // sheet leaves the fragment manager asynchronously, hence the wait before the final check.
        list.getChildAt(1).performClick();
        assertEquals("I finished the book", ((TextView) chat.findViewById(IdRes.edt_chat)).getText().toString());
        TestApp.idleUntil(() -> suggestionsSheet(chat) == null);
        assertNull(suggestionsSheet(chat));
    }

    /**
     * Finds the conversation fragment among the children of the activity's fragments, two levels
     * down, keeping the last one found. It then looks among that fragment's own children for the
     * suggestions fragment that has a view, and returns null when either is missing.
     */
    private static app.community.message.MessageSuggestionsFragment suggestionsSheet(MessageActivity chat) {
        app.community.message.MessageFragment conversation = null;
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof app.community.message.MessageFragment) conversation = (app.community.message.MessageFragment) c;
            }
        }
        if (conversation == null) return null;
        for (Fragment f : conversation.getChildFragmentManager().getFragments()) {
            if (f instanceof app.community.message.MessageSuggestionsFragment && f.getView() != null) return (app.community.message.MessageSuggestionsFragment) f;
        }
        return null;
    }
}
