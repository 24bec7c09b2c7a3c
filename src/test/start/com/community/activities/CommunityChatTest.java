package com.community.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.community.fragments.BlockUserBottomSheet;
import com.community.fragments.ReportBlockBottomSheetFragment;
import com.galridex.reader.community.ChannelModel;
import com.galridex.reader.community.Entity;
import com.galridex.reader.community.Member;
import com.galridex.reader.community.MessageModel;
import com.galridex.reader.utility.ServerUrls;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.drawer.LibraryFragmentTest;
import app.network2.CommunityRepository;
import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/**
 * Area A10, the community chat of the organisation chata10 (community on), against the community stand-in
 * (seed-chat-a10.json): the Community tab (J10.1), the chat screen as HomeActivity opens it (J10.2, J10.3, J10.4), reports, blocks and deletes (J10.7),
 * audio rooms (J10.8) and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityChatTest {

    private static final Gson GSON = new Gson();

    /** The user signed in to chata10, the app's community server pointed at the stand-in. */
    private static void signIn(String name) throws Exception {
        // a new process has no socket yet (the app's socket is process-wide)
        unnamed.SocketManager.INSTANCE.disconnect();
        TestApp.signedIn("chata10", name + "@chat.test", name + "-pass-1");
        ServerUrls.communityUrl = BackendServer.communityUrl();
        ServerUrls.communitySocketUrl = BackendServer.communitySocketUrl();
    }

    /** The community screen as the Community tab opens it, once its first channel shows messages. */
    private static MessageActivity openChat() throws InterruptedException {
        ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class,
                new Intent(TestApp.app(), MessageActivity.class)).setup();
        LibraryFragmentTest.until(() -> !rows(c.get()).isEmpty());
        return c.get();
    }

    /** The message rows shown: "author: text", top to bottom. */
    private static List<String> rows(MessageActivity screen) {
        List<String> out = new ArrayList<>();
        RecyclerView list = screen.findViewById(IdRes.message_list);
        if (list == null) return out;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(IdRes.message_author)).getText() + ": " + ((TextView) row.findViewById(IdRes.message_body)).getText());
        }
        return out;
    }

    private static MessageModel calsMessage() {
        return GSON.fromJson("{\"uuid\":\"msg-cal-1\",\"message\":\"Cal shares the reading list\","
                + "\"user\":{\"uuid\":\"m-cal\",\"externalId\":\"user-cal-a10c\",\"firstName\":\"Cal\",\"lastName\":\"Chat\"}}", MessageModel.class);
    }

    private static ChannelModel channel(String uuid, String title) {
        return GSON.fromJson("{\"uuid\":\"" + uuid + "\",\"title\":\"" + title + "\"}", ChannelModel.class);
    }

    private static List<String> checkBoxes(ViewGroup root) {
        List<String> out = new ArrayList<>();
        if (root instanceof RecyclerView) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 1080, root.getMeasuredHeight());
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof android.widget.CheckBox) out.add(((TextView) v).getText().toString());
            else if (v instanceof ViewGroup) out.addAll(checkBoxes((ViewGroup) v));
        }
        return out;
    }

    @Test
    public void theCommunityTabOpensTheChatForAnOrganisationWithItsCommunityOn() throws Exception {
        signIn("gus");
        com.galridex.reader.home.activities.HomeActivity home = Robolectric.buildActivity(com.galridex.reader.home.activities.HomeActivity.class,
                new Intent(TestApp.app(), com.galridex.reader.home.activities.HomeActivity.class)).setup().get();
        LibraryFragmentTest.lastStarted(home);
        ((com.google.android.material.bottomnavigation.BottomNavigationView) home.findViewById(IdRes.bottom_navigation)).setSelectedItemId(IdRes.community);
        AtomicReference<Intent> opened = new AtomicReference<>();
        LibraryFragmentTest.until(() -> {
            Intent next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
            while (next != null && opened.get() == null) {
                if (MessageActivity.class.getName().equals(next.getComponent().getClassName())) opened.set(next);
                next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
            }
            return opened.get() != null;
        });
        assertEquals(MessageActivity.class.getName(), opened.get() == null ? null : opened.get().getComponent().getClassName());
    }

    @Test
    public void chatShowsTheFirstChannelWithBlockedUsersMessagesHidden() throws Exception {
        signIn("ana");
        MessageActivity screen = openChat();
        // ana blocked ben: his message stays in the list, its text hidden; oldest first
        List<String> rows = rows(screen);
        assertEquals(rows.toString(), List.of("Ben Chat: This post is hidden", "Cal Chat: Cal shares the reading list", "Ana Chat: Ana says thanks"),
                rows.subList(0, 3));
        assertEquals("General", ((TextView) screen.findViewById(IdRes.channel_title)).getText().toString());
    }

    /** Another member's socket, connected as the app connects (that member's community token). */
    private static io.socket.client.Socket memberSocket(String token, List<String> received) {
        io.socket.client.IO.Options options = io.socket.client.IO.Options.builder()
                .setAuth(java.util.Collections.singletonMap("token", "Bearer " + token))
                .setTransports(new String[]{"websocket"}).setForceNew(true).build();
        io.socket.client.Socket socket = io.socket.client.IO.socket(java.net.URI.create(BackendServer.communitySocketUrl()), options);
        socket.on("message_sent", args -> received.add(String.valueOf(args[args.length - 1])));
        socket.connect();
        return socket;
    }

    /** The member signed in on another device (the backend's login): their community token. */
    private static String communityTokenOnAnotherDevice(String name) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://" + BackendServer.domainFor("chata10") + "/readerapi/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("email=" + name + "%40chat.test&password=" + name + "-pass-1").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String body = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        return com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("communityToken").getAsString();
    }

    @Test
    public void aSentMessageReachesTheChannelInRealTime() throws Exception {
        signIn("ben");
        // cal is connected from another device
        List<String> calReceived = new java.util.concurrent.CopyOnWriteArrayList<>();
        io.socket.client.Socket cal = memberSocket(communityTokenOnAnotherDevice("cal"), calReceived);
        LibraryFragmentTest.until(cal::connected);

        MessageActivity screen = openChat();
        ((TextView) screen.findViewById(IdRes.message_input)).setText("Ben asks about Friday");
        settle(1500);
        screen.findViewById(IdRes.send_button).performClick();
        LibraryFragmentTest.until(() -> rows(screen).contains("Ben Chat: Ben asks about Friday") && !calReceived.isEmpty());
        assertTrue(rows(screen).toString(), rows(screen).contains("Ben Chat: Ben asks about Friday"));
        assertEquals(1, calReceived.size());
        assertTrue(calReceived.get(0), calReceived.get(0).contains("Ben asks about Friday"));
        cal.disconnect();
    }

    /** Runs the main looper for a while (the socket connects and joins meanwhile). */
    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 25) {
            Thread.sleep(25);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    @Test
    public void onlyOnesOwnMessageCanBeDeleted() throws Exception {
        signIn("eli");
        MessageActivity screen = openChat();
        settle(1500);
        MessageModel elis = GSON.fromJson("{\"uuid\":\"msg-eli-1\",\"message\":\"Eli's note to self\"}", MessageModel.class);
        for (MessageModel m : new MessageModel[]{calsMessage(), elis}) {
            com.community.fragments.MessageDeleteBottomSheet sheet = com.community.fragments.MessageDeleteBottomSheet.Companion.newInstance(m, channel("c-general", "General"));
            sheet.show(screen.getSupportFragmentManager(), "delete");
            LibraryFragmentTest.until(() -> sheet.getView() != null);
            sheet.getView().findViewById(IdRes.btn_delete).performClick();
        }
        settle(500);
        MessageActivity again = openChat();
        assertTrue(rows(again).toString(), rows(again).contains("Cal Chat: Cal shares the reading list"));
        assertFalse(rows(again).toString(), rows(again).contains("Eli Chat: Eli's note to self"));
    }

    @Test
    public void readingTheChannelClearsTheUnreadBadge() throws Exception {
        signIn("dora");
        // ChatSdkConfig is set up by the chat screen; the badge asks the same server
        ((com.galridex.applicationlevel.ApplicationLevel) TestApp.app()).initChatSdk();
        AtomicReference<Boolean> unread = new AtomicReference<>();
        CommunityRepository.INSTANCE.fetchUnreadStatus(unread::set);
        LibraryFragmentTest.until(() -> unread.get() != null);
        assertEquals(Boolean.TRUE, unread.get());

        openChat();
        unread.set(null);
        CommunityRepository.INSTANCE.fetchUnreadStatus(unread::set);
        LibraryFragmentTest.until(() -> unread.get() != null);
        assertEquals(Boolean.FALSE, unread.get());
    }

    @Test
    public void reportingAMessageOffersTheMessageReasonsAndNeedsOne() throws Exception {
        signIn("eli");
        MessageActivity screen = openChat();
        Entity entity = GSON.fromJson("{\"externalId\":\"mem-chata10\"}", Entity.class);
        ReportBlockBottomSheetFragment sheet = ReportBlockBottomSheetFragment.Companion.newInstance(entity, channel("c-general", "General"), calsMessage(), true, false);
        sheet.show(screen.getSupportFragmentManager(), "report");
        LibraryFragmentTest.until(() -> sheet.getView() != null && !checkBoxes((ViewGroup) sheet.getView()).isEmpty());
        assertEquals(List.of("Spam or advertising", "Abusive or hateful"), checkBoxes((ViewGroup) sheet.getView()));

        View submit = sheet.getView().findViewById(IdRes.btn_submit);
        assertFalse(submit.isEnabled());
        ShadowToast.reset();
        submit.performClick();
        assertEquals("Please select reasons", ShadowToast.getTextOfLatestToast());

        RecyclerView reasons = sheet.getView().findViewById(IdRes.rv_report_block);
        reasons.getChildAt(0).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        LibraryFragmentTest.until(() -> "Message reported successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Message reported successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportingAMemberOffersTheMemberReasons() throws Exception {
        signIn("eli");
        MessageActivity screen = openChat();
        ReportBlockBottomSheetFragment sheet = ReportBlockBottomSheetFragment.Companion.newInstance(null, channel("c-general", "General"), calsMessage(), false, true);
        sheet.show(screen.getSupportFragmentManager(), "report");
        LibraryFragmentTest.until(() -> sheet.getView() != null && !checkBoxes((ViewGroup) sheet.getView()).isEmpty());
        assertEquals(List.of("Fake account", "Harasses members"), checkBoxes((ViewGroup) sheet.getView()));
        assertEquals("Report Cal", ((TextView) sheet.getView().findViewById(IdRes.txt_title)).getText().toString());
    }

    @Test
    public void blockingAMemberHidesTheirMessages() throws Exception {
        signIn("fay");
        MessageActivity screen = openChat();
        assertTrue(rows(screen).contains("Cal Chat: Cal shares the reading list"));

        BlockUserBottomSheet sheet = BlockUserBottomSheet.Companion.newInstance(calsMessage(), true, false);
        sheet.show(screen.getSupportFragmentManager(), "block");
        LibraryFragmentTest.until(() -> sheet.getView() != null);
        assertEquals("Block Cal", ((TextView) sheet.getView().findViewById(IdRes.title_text)).getText().toString());
        sheet.getView().findViewById(IdRes.action_button).performClick();
        assertEquals("User blocked", ShadowToast.getTextOfLatestToast());

        // the chat opened again reads the blocked list from the server, once the block has reached it
        settle(500);
        MessageActivity again = openChat();
        assertTrue(rows(again).toString(), rows(again).contains("Cal Chat: This post is hidden"));
    }

    @Test
    public void anAudioRoomIsStartedJoinedAndEndedOnlyByItsStarter() throws Exception {
        signIn("gus");
        ((com.galridex.applicationlevel.ApplicationLevel) TestApp.app()).initChatSdk();
        Member gus = GSON.fromJson("{\"uuid\":\"m-gus\",\"externalId\":\"user-gus-a10c\",\"firstName\":\"Gus\",\"lastName\":\"Chat\"}", Member.class);
        Intent intent = new Intent(TestApp.app(), AudioRoomsActivity.class).putExtra("CHANNEL", channel("c-stage", "Stage")).putExtra("USER", gus);
        AudioRoomsActivity room = Robolectric.buildActivity(AudioRoomsActivity.class, intent).setup().get();
        TextView stage = room.findViewById(IdRes.txt_stage);
        // no room was live: joining fails and the room is started, named after the channel
        LibraryFragmentTest.until(() -> "Stage".contentEquals(stage.getText()));
        assertEquals("Stage", stage.getText().toString());
        assertEquals("Gus Chat", ((TextView) room.findViewById(IdRes.txt_name)).getText().toString());

        // its starter ends it and leaves
        room.findViewById(IdRes.ib_end_room).performClick();
        LibraryFragmentTest.until(room::isFinishing);
        assertTrue(room.isFinishing());
    }
}
