/*
 * Robolectric tests of the community chat for the organisation chata10. Each test signs a member
 * in and opens MessageActivity through openChat, which waits until the seeded messages show and
 * the app's SocketManager socket is connected. The test then drives views by id and reads the
 * screen through row readers such as rows, drawerRows, chips and pinnedRows. Other members act
 * from their own socket.io connections, made by memberSocket with a token from
 * communityTokenOnAnotherDevice's login, so their messages reach the open chat as live events.
 * askServer checks what the server keeps using the chat's own access token, shown finds fragments
 * anywhere on the screen, and closeChats tears down and empties the static OPENED list after every
 * test.
 */
package com.community.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
 * The community chat of the organisation chata10 (community on), against the community stand-in
 * (seed-chat.json): the Community tab, the chat screen as HomeActivity opens it (its drawer's channels, sending and reading messages), reports, blocks and deletes,
 * audio rooms and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityChatTest {

    /**
     * Parses the inline JSON that calsMessage, channel and the report test turn into MessageModel,
     * ChannelModel and Entity objects, so sheets can be opened without a server round trip.
     */
    private static final Gson GSON = new Gson();

    /** A screen tall enough to keep every row of the conversation on it, as the rows stay on a phone when new messages come in below them. */
    private static final String TALL_SCREEN = "h2000dp";

    /** The user signed in to chata10, the app's community server pointed at the stand-in. */
    /** The chat screens a test opened: closed after it, so their conversations stop hearing the socket's events. */
    private static final List<ActivityController<MessageActivity>> OPENED = new ArrayList<>();

    /**
     * Runs after each test and destroys every chat screen opened. OPENED is static, so without the
     * clear it would still hold these destroyed controllers in the next test, and closeChats would
     * destroy them again.
     */
    @org.junit.After
    public void closeChats() {
        for (ActivityController<MessageActivity> c : OPENED) c.pause().stop().destroy();
        OPENED.clear();
    }

    private static void signIn(String name) throws Exception {
        TestApp.signedInToCommunity("chata10", name + "@chat.test", name + "-pass-1");
    }

    /** The community screen as the Community tab opens it, once its first channel shows messages. */
    private static MessageActivity openChat() throws InterruptedException {
        // the channel's four messages
        return openChat(4);
    }

    /** The community screen, once its first channel shows at least that many messages and the app's socket is connected for the channel's live events. */
    private static MessageActivity openChat(int messages) throws InterruptedException {
        // Each call builds a new screen. Tests that open the chat again, after a block, a bookmark
        // or a reaction, hold two screens until teardown.
        ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class,
                new Intent(TestApp.app(), MessageActivity.class)).setup();
        OPENED.add(c);
        // Uses >= rather than ==, so a chat opened after the test added messages still ends the
        // wait; until keeps polling while either condition is false.
        LibraryFragmentTest.until(() -> rows(c.get()).size() >= messages && appSocketConnected());
        return c.get();
    }

    /**
     * Reads the private socket field of SocketManager.INSTANCE by reflection. A null socket counts
     * as not connected.
     */
    private static boolean appSocketConnected() {
        try {
            java.lang.reflect.Field f = unnamed.SocketManager.class.getDeclaredField("socket");
            f.setAccessible(true);
            io.socket.client.Socket socket = (io.socket.client.Socket) f.get(unnamed.SocketManager.INSTANCE);
            return socket != null && socket.connected();
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails at once as an IllegalStateException instead of
            // leaving the wait in openChat to run out.
            throw new IllegalStateException(e);
        }
    }

    /** The message rows shown, top to bottom: "author: text", or the hidden-post line of a blocked member's. */
    private static List<String> rows(MessageActivity screen) {
        // Reads the screen's main message list.
        return rows((RecyclerView) screen.findViewById(IdRes.rv_messages));
    }

    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Returns an empty list rather than failing when the list is missing or hidden, as
        // rv_messages is while a thread is open, so waits keep polling.
        if (list == null || list.getVisibility() != View.VISIBLE) return out;
        // Measured 1080 by 20000 exactly so the RecyclerView binds every row, not only those a
        // phone-sized screen would hold.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> children = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) children.add(list.getChildAt(i));
        // Child index order need not match where rows sit on screen, so rows are sorted by their
        // top edge to read them top to bottom.
        children.sort(java.util.Comparator.comparingInt(View::getTop));
        for (View row : children) {
            TextView hidden = row.findViewById(IdRes.txt_unblock);
            // a loading row has no text
            if (row.findViewById(IdRes.txt_message) == null) continue;
            // A blocked member's row shows txt_unblock, and that text alone is the entry. Any
            // other row reads as name, colon and text, for example Cal Chat: Cal shares the
            // reading list.
            if (hidden != null && hidden.getVisibility() == View.VISIBLE) out.add(hidden.getText().toString());
            else out.add(((TextView) row.findViewById(IdRes.txt_name)).getText() + ": " + ((TextView) row.findViewById(IdRes.txt_message)).getText());
        }
        return out;
    }

    /**
     * Cal's message as the app parses it: uuid msg-cal-1 and author externalId user-cal-a10c, the
     * same id the blocked list is later searched for. It is used to open the report and block
     * sheets directly.
     */
    private static MessageModel calsMessage() {
        return GSON.fromJson("{\"uuid\":\"msg-cal-1\",\"message\":\"Cal shares the reading list\","
                + "\"user\":{\"uuid\":\"m-cal\",\"externalId\":\"user-cal-a10c\",\"firstName\":\"Cal\",\"lastName\":\"Chat\"}}", MessageModel.class);
    }

    private static ChannelModel channel(String uuid, String title) {
        // The JSON is joined by hand without escaping, so a uuid or title that holds a quote would
        // not parse.
        return GSON.fromJson("{\"uuid\":\"" + uuid + "\",\"title\":\"" + title + "\"}", ChannelModel.class);
    }

    /**
     * Collects CheckBox labels depth first. A RecyclerView is first laid out 1080 wide and at most
     * 4000 tall so its reason rows exist as children.
     */
    private static List<String> checkBoxes(ViewGroup root) {
        List<String> out = new ArrayList<>();
        if (root instanceof RecyclerView) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 1080, root.getMeasuredHeight());
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            // A CheckBox is a TextView, so its label is read through that cast; any other view
            // group is searched recursively.
            if (v instanceof android.widget.CheckBox) out.add(((TextView) v).getText().toString());
            else if (v instanceof ViewGroup) out.addAll(checkBoxes((ViewGroup) v));
        }
        return out;
    }

    /**
     * Selecting the community item in HomeActivity's bottom navigation must start MessageActivity.
     * The test checks only the started intent and does not build the chat from it.
     */
    @Test
    public void theCommunityTabOpensTheChatForAnOrganisationWithItsCommunityOn() throws Exception {
        signIn("gus");
        // HomeActivity is built outside OPENED, so closeChats does not tear it down.
        com.galridex.reader.home.activities.HomeActivity home = Robolectric.buildActivity(com.galridex.reader.home.activities.HomeActivity.class,
                new Intent(TestApp.app(), com.galridex.reader.home.activities.HomeActivity.class)).setup().get();
        LibraryFragmentTest.lastStarted(home);
        ((com.google.android.material.bottomnavigation.BottomNavigationView) home.findViewById(IdRes.bottom_navigation)).setSelectedItemId(IdRes.community);
        AtomicReference<Intent> opened = new AtomicReference<>();
        // On each poll, drains the home screen's started intents until one targets
        // MessageActivity; intents for other screens are taken and dropped.
        LibraryFragmentTest.until(() -> {
            Intent next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
            // Stops as soon as the chat's intent is found, leaving any later intents unread.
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
        // Only the first three rows are compared, oldest first; the list's string is the failure
        // message.
        assertEquals(rows.toString(), List.of("This post is hidden Unblock them", "Cal Chat: Cal shares the reading list", "Ana Chat: Ana says thanks"),
                rows.subList(0, 3));
        assertEquals("General", screen.getTitle().toString());
    }

    /** Another member's socket, connected as the app connects (that member's community token). */
    private static io.socket.client.Socket memberSocket(String token, List<String> received) {
        // The member's token goes into the socket.io auth payload with a Bearer prefix, and only
        // the websocket transport is used. forceNew gives this socket its own connection instead
        // of sharing a cached manager with the app's socket for the same URL.
        io.socket.client.IO.Options options = io.socket.client.IO.Options.builder()
                .setAuth(java.util.Collections.singletonMap("token", "Bearer " + token))
                .setTransports(new String[]{"websocket"}).setForceNew(true).build();
        io.socket.client.Socket socket = io.socket.client.IO.socket(java.net.URI.create(BackendServer.communitySocketUrl()), options);
        // Keeps the last argument of each message_sent event as a string. Callbacks run on the
        // socket's own thread, so callers pass a CopyOnWriteArrayList.
        socket.on("message_sent", args -> received.add(String.valueOf(args[args.length - 1])));
        // connect() returns before the handshake ends, so callers wait on connected before
        // emitting or relying on events.
        socket.connect();
        return socket;
    }

    /** The member signed in on another device (the backend's login): their community token. */
    private static String communityTokenOnAnotherDevice(String name) throws Exception {
        // Logs in through the readerapi login on the organisation's domain, shared with nothing
        // the app holds.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://" + BackendServer.domainFor("chata10") + "/readerapi/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The form body encodes @ as %40; the name and password follow the pattern signIn uses.
        c.getOutputStream().write(("email=" + name + "%40chat.test&password=" + name + "-pass-1").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String body = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        // A non-success answer makes getInputStream throw, so a failed login ends the test with an
        // IOException rather than an empty token.
        return com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("communityToken").getAsString();
    }

    /**
     * The sender's row must show, and another member's socket must hear exactly one message_sent
     * event that carries the text.
     */
    @Test
    public void aSentMessageReachesTheChannelInRealTime() throws Exception {
        signIn("ben");
        // cal is connected from another device
        List<String> calReceived = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The other member connects before the chat opens, so that socket is listening when the
        // message is sent.
        io.socket.client.Socket cal = memberSocket(communityTokenOnAnotherDevice("cal"), calReceived);
        LibraryFragmentTest.until(cal::connected);

        MessageActivity screen = openChat();
        ((TextView) screen.findViewById(IdRes.edt_chat)).setText("Ben asks about Friday");
        screen.findViewById(IdRes.ib_send).performClick();
        // Waits for both the sender's row and the other socket's event, since either may arrive
        // first.
        LibraryFragmentTest.until(() -> rows(screen).contains("Ben Chat: Ben asks about Friday") && !calReceived.isEmpty());
        assertTrue(rows(screen).toString(), rows(screen).contains("Ben Chat: Ben asks about Friday"));
        // Exactly one event, so the message was not delivered twice.
        assertEquals(1, calReceived.size());
        assertTrue(calReceived.get(0), calReceived.get(0).contains("Ben asks about Friday"));
        cal.disconnect();
    }

    /** Cal, on another device, says five things in General; the open chat has them, newest at the bottom. */
    private static void calSaysFiveThings(MessageActivity screen) throws Exception {
        calSays(screen, "news", 5);
    }

    /** Cal, on another device, says "Cal's {what} 1" to "Cal's {what} {times}" in General; the open chat has them. */
    private static app.community.messages.MessageAdapter calSays(MessageActivity screen, String what, int times) throws Exception {
        // Each call logs in and connects a fresh socket; the events it hears go to a list nothing
        // reads.
        io.socket.client.Socket cal = memberSocket(communityTokenOnAnotherDevice("cal"), new java.util.concurrent.CopyOnWriteArrayList<>());
        LibraryFragmentTest.until(cal::connected);
        for (int i = 1; i <= times; i++) {
            // Emits on send_message with the first argument what-i and a JSON body for channel
            // c-general. For calSays(screen, "news", 5) that is news-1 to news-5, carrying the
            // texts Cal's news 1 to Cal's news 5.
            cal.emit("send_message", what + "-" + i, new org.json.JSONObject().put("channelUuid", "c-general").put("message", "Cal's " + what + " " + i));
        }
        // The adapter's message list holds every message, including those whose rows are not laid
        // out, so the wait reads it rather than the rows.
        app.community.messages.MessageAdapter chat = (app.community.messages.MessageAdapter) ((RecyclerView) screen.findViewById(IdRes.rv_messages)).getAdapter();
        // Waits only for the last text, for example Cal's point 8 when times is 8, before
        // disconnecting.
        LibraryFragmentTest.until(() -> chat.getMessageList().stream().anyMatch(m -> ("Cal's " + what + " " + times).equals(m.getMessage())));
        cal.disconnect();
        return chat;
    }

    /**
     * Deleting through the long-press sheets must remove the message on the server and from the
     * list, even after newer messages came in.
     */
    @Test
    public void ownMessageIsDeletedFromItsSheet() throws Exception {
        signIn("eli");
        MessageActivity screen = openChat();
        // Five more messages bring the channel to nine rows: the four seeded ones plus Cal's news
        // 1 to 5.
        calSaysFiveThings(screen);
        RecyclerView messages = screen.findViewById(IdRes.rv_messages);
        // The list must also have no pending updates or running animation, or the long press could
        // land on a view that is about to be replaced.
        LibraryFragmentTest.until(() -> rows(screen).size() == 9 && !messages.hasPendingAdapterUpdates() && !messages.isAnimating());
        rowWith(messages, "Eli's note to self").performLongClick();
        // The long press shows the message actions sheet. Its delete entry opens the confirm
        // sheet, whose delete button sends the request.
        LibraryFragmentTest.until(() -> shown(screen.getSupportFragmentManager(), com.community.fragments.MessageActionsFragment.class) != null);
        shown(screen.getSupportFragmentManager(), com.community.fragments.MessageActionsFragment.class).getView().findViewById(IdRes.txt_msg_delete).performClick();
        LibraryFragmentTest.until(() -> shown(screen.getSupportFragmentManager(), com.community.fragments.MessageDeleteBottomSheet.class) != null);
        shown(screen.getSupportFragmentManager(), com.community.fragments.MessageDeleteBottomSheet.class).getView().findViewById(IdRes.btn_delete).performClick();
        // the server and the list agree: eli's message is gone, the others stay
        LibraryFragmentTest.until(() -> askServer("GET", "v1/web/messages/msg-eli-1").isEmpty() && rows(screen).size() == 8);
        assertEquals("", askServer("GET", "v1/web/messages/msg-eli-1"));
        assertFalse(rows(screen).toString(), rows(screen).contains("Eli Chat: Eli's note to self"));
        assertTrue(rows(screen).toString(), rows(screen).containsAll(List.of("Cal Chat: Cal shares the reading list", "Ana Chat: Ana says thanks", "Cal Chat: Cal's news 1")));
    }

    /**
     * The unread answer comes from fetchUnreadStatus: TRUE before the chat is opened, FALSE once
     * opening it has read the channel.
     */
    @Test
    public void readingTheChannelClearsTheUnreadBadge() throws Exception {
        signIn("dora");
        // ChatSdkConfig is set up by the chat screen; the badge asks the same server
        ((com.galridex.applicationlevel.ApplicationLevel) TestApp.app()).initChatSdk();
        // Null until the callback answers, which is what the wait below polls for.
        AtomicReference<Boolean> unread = new AtomicReference<>();
        CommunityRepository.INSTANCE.fetchUnreadStatus(unread::set);
        LibraryFragmentTest.until(() -> unread.get() != null);
        assertEquals(Boolean.TRUE, unread.get());

        openChat();
        // Reset to null so the wait sees the second answer rather than the earlier TRUE.
        unread.set(null);
        CommunityRepository.INSTANCE.fetchUnreadStatus(unread::set);
        LibraryFragmentTest.until(() -> unread.get() != null);
        assertEquals(Boolean.FALSE, unread.get());
    }

    /** The drawer's rows, top to bottom: an entity's title or "#channel", with " •" while its unread dot shows. */
    private static List<String> drawerRows(RecyclerView list) {
        // 800 wide rather than the full screen's 1080, and 4000 tall exactly, so every entity and
        // channel row is bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        List<View> children = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) children.add(list.getChildAt(i));
        children.sort(java.util.Comparator.comparingInt(View::getTop));
        List<String> out = new ArrayList<>();
        for (View row : children) {
            // Entity rows have txt_entity and show unread with ic_unread; channel rows use
            // txt_channel and txt_unread_view. A collapsed entity with an unread channel reads
            // Chat Club •.
            boolean entity = row.findViewById(IdRes.txt_entity) != null;
            TextView title = row.findViewById(entity ? IdRes.txt_entity : IdRes.txt_channel);
            View dot = row.findViewById(entity ? IdRes.ic_unread : IdRes.txt_unread_view);
            out.add(title.getText() + (dot.getVisibility() == View.VISIBLE ? " •" : ""));
        }
        return out;
    }

    /**
     * Finds a drawer row by its title without laying the list out, so drawerRows must have run
     * first; returns null when no row matches.
     */
    private static View drawerRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Channel rows are tried first; an entity row has no txt_channel, so its txt_entity is
            // used instead.
            TextView title = row.findViewById(IdRes.txt_channel) != null ? row.findViewById(IdRes.txt_channel) : row.findViewById(IdRes.txt_entity);
            if (text.contentEquals(title.getText())) return row;
        }
        return null;
    }

    @Test
    public void theDrawerListsTheChannelsWithUnreadDotsAndOpensOneWhichIsThenRead() throws Exception {
        signIn("ana");
        // cal, on another device, says something in the Stage channel: unread for ana
        List<String> calReceived = new java.util.concurrent.CopyOnWriteArrayList<>();
        io.socket.client.Socket cal = memberSocket(communityTokenOnAnotherDevice("cal"), calReceived);
        LibraryFragmentTest.until(cal::connected);
        // Sends to c-stage, so Stage holds a message the signed-in member has not read.
        cal.emit("send_message", "stage-1", new org.json.JSONObject().put("channelUuid", "c-stage").put("message", "Cal opens the stage"));
        // The sender's own socket hearing message_sent shows the server took the message before
        // the chat opens.
        LibraryFragmentTest.until(() -> !calReceived.isEmpty());
        cal.disconnect();

        MessageActivity screen = openChat();
        screen.findViewById(IdRes.ib_menu).performClick();
        RecyclerView drawer = screen.findViewById(IdRes.rv_entities);
        // the entity, collapsed, shows that one of its channels is unread (General was read on opening)
        LibraryFragmentTest.until(() -> drawer.getAdapter() != null && drawerRows(drawer).equals(List.of("Chat Club •")));
        assertEquals(List.of("Chat Club •"), drawerRows(drawer));
        // Expanding the entity lists its two channels under it.
        drawerRow(drawer, "Chat Club").performClick();
        LibraryFragmentTest.until(() -> drawerRows(drawer).size() == 3);
        assertEquals(List.of("Chat Club", "#stage •", "#general"), drawerRows(drawer));

        drawerRow(drawer, "#stage").performClick();
        LibraryFragmentTest.until(() -> rows(screen).contains("Cal Chat: Cal opens the stage"));
        assertEquals("Stage", screen.getTitle().toString());
        // asked again, the server counts Stage as read
        Object shown = ((app.chat.adapters.EntityAdapter) drawer.getAdapter()).getItems();
        screen.findViewById(IdRes.ib_menu).performClick();
        // Reopening the drawer loads the list again; a different list object means the new answer
        // has arrived.
        LibraryFragmentTest.until(() -> ((app.chat.adapters.EntityAdapter) drawer.getAdapter()).getItems() != shown);
        // Stage now shows no dot and is listed after General.
        assertEquals(List.of("Chat Club", "#general", "#stage"), drawerRows(drawer));
    }

    @Test
    public void theDrawerMarksNoChannelAsSelectedWhileNoneIsOpen() throws Exception {
        signIn("ana");
        MessageActivity screen = openChat();
        // Clears the chat's current channel, so no drawer row should be marked selected.
        app.chat.CommunityUtils.INSTANCE.setChannel(null);
        screen.findViewById(IdRes.ib_menu).performClick();
        RecyclerView drawer = screen.findViewById(IdRes.rv_entities);
        LibraryFragmentTest.until(() -> drawer.getAdapter() != null && drawerRows(drawer).size() == 1);
        // Expands the single collapsed entity row into its two channel rows.
        drawer.getChildAt(0).performClick();
        LibraryFragmentTest.until(() -> drawerRows(drawer).size() == 3);

        // A row with no background has no selection highlight.
        assertNull(drawerRow(drawer, "#general").getBackground());
        assertNull(drawerRow(drawer, "#stage").getBackground());
    }

    /**
     * A message report must list the message reasons and refuse to submit until one is ticked.
     */
    @Test
    public void reportingAMessageOffersTheMessageReasonsAndNeedsOne() throws Exception {
        signIn("eli");
        MessageActivity screen = openChat();
        Entity entity = GSON.fromJson("{\"externalId\":\"mem-chata10\"}", Entity.class);
        // The message report passes true, false. The member report below passes false, true with
        // no entity, and the two sheets offer different reasons.
        ReportBlockBottomSheetFragment sheet = ReportBlockBottomSheetFragment.Companion.newInstance(entity, channel("c-general", "General"), calsMessage(), true, false);
        sheet.show(screen.getSupportFragmentManager(), "report");
        LibraryFragmentTest.until(() -> sheet.getView() != null && !checkBoxes((ViewGroup) sheet.getView()).isEmpty());
        assertEquals(List.of("Spam or advertising", "Abusive or hateful"), checkBoxes((ViewGroup) sheet.getView()));

        View submit = sheet.getView().findViewById(IdRes.btn_submit);
        // Disabled until a reason is ticked.
        assertFalse(submit.isEnabled());
        // Reset so the toast read below can only come from this click.
        ShadowToast.reset();
        // performClick calls the click listener even on a disabled view, so the sheet's own check
        // runs and shows its toast.
        submit.performClick();
        assertEquals("Please select reasons", ShadowToast.getTextOfLatestToast());

        RecyclerView reasons = sheet.getView().findViewById(IdRes.rv_report_block);
        // Ticking the first reason enables submit.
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
        // The title names the message's author by first name.
        assertEquals("Report Cal", ((TextView) sheet.getView().findViewById(IdRes.txt_title)).getText().toString());
    }

    /**
     * Blocking from the sheet must reach the server, and a chat opened afterwards must hide the
     * blocked member's message.
     */
    @Test
    public void blockingAMemberHidesTheirMessages() throws Exception {
        signIn("fay");
        MessageActivity screen = openChat();
        assertTrue(rows(screen).contains("Cal Chat: Cal shares the reading list"));

        // The block sheet for Cal's message, opened directly rather than from a row.
        BlockUserBottomSheet sheet = BlockUserBottomSheet.Companion.newInstance(calsMessage(), true, false);
        sheet.show(screen.getSupportFragmentManager(), "block");
        LibraryFragmentTest.until(() -> sheet.getView() != null);
        assertEquals("Block Cal", ((TextView) sheet.getView().findViewById(IdRes.title_text)).getText().toString());
        sheet.getView().findViewById(IdRes.action_button).performClick();
        // The toast is read right after the click, with no wait.
        assertEquals("User blocked", ShadowToast.getTextOfLatestToast());

        // the chat opened again reads the blocked list from the server, once the block has reached it
        LibraryFragmentTest.until(() -> blockedBySignedInMember().contains("user-cal-a10c"));
        // The first screen stays open beside this one until closeChats runs.
        MessageActivity again = openChat();
        assertFalse(rows(again).toString(), rows(again).contains("Cal Chat: Cal shares the reading list"));
        assertTrue(rows(again).toString(), rows(again).contains("This post is hidden Unblock them"));
    }

    /** The community server's answer to the signed-in member (the chat's token), as the app asks it; "" when refused. */
    private static String askServer(String method, String path) {
        try {
            // Paths are resolved against BackendServer.communityUrl().
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(BackendServer.communityUrl() + path).openConnection();
            c.setRequestMethod(method);
            // The access token is sent as it stands; no Bearer prefix is added here, unlike in
            // memberSocket.
            c.setRequestProperty("Authorization", app.chat.ChatSdkConfig.INSTANCE.getAccessToken());
            // A POST gets an empty body: output is enabled and the stream closed at once, so zero
            // bytes are sent.
            if (method.equals("POST")) {
                c.setDoOutput(true);
                c.getOutputStream().close();
            }
            // Any non-200 reply, whether the item is missing or the request is refused, becomes
            // the empty string.
            if (c.getResponseCode() != 200) return "";
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // Connection failures stop the test as an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** The server's list of those the signed-in member blocked, as the chat asks for it. */
    private static String blockedBySignedInMember() {
        return askServer("POST", "users/blocked");
    }

    /**
     * The hidden-post line must offer an unblock, and once the server drops the block a chat
     * opened again shows the member's message.
     */
    @Test
    public void unblockingFromAHiddenMessageShowsTheMembersMessagesAgain() throws Exception {
        signIn("ana");
        MessageActivity screen = openChat();
        RecyclerView list = screen.findViewById(IdRes.rv_messages);
        View hidden = null;
        // Keeps the last child whose unblock text is visible; if none is, hidden stays null and
        // the click below throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView unblock = list.getChildAt(i).findViewById(IdRes.txt_unblock);
            if (unblock != null && unblock.getVisibility() == View.VISIBLE) hidden = unblock;
        }
        // Tapping the hidden-post line opens BlockUserBottomSheet, titled with Unblock and the
        // author's name.
        hidden.performClick();
        LibraryFragmentTest.until(() -> shown(screen.getSupportFragmentManager(), BlockUserBottomSheet.class) != null);
        BlockUserBottomSheet sheet = shown(screen.getSupportFragmentManager(), BlockUserBottomSheet.class);
        assertEquals("Unblock Ben", ((TextView) sheet.getView().findViewById(IdRes.title_text)).getText().toString());
        sheet.getView().findViewById(IdRes.action_button).performClick();
        assertEquals("User unblocked", ShadowToast.getTextOfLatestToast());
        // the chat opened again reads the blocked list from the server, once the unblock has reached it
        LibraryFragmentTest.until(() -> !blockedBySignedInMember().contains("user-ben-a10c"));

        MessageActivity again = openChat();
        assertTrue(rows(again).toString(), rows(again).contains("Ben Chat: Ben's hello to the club"));
        assertFalse(rows(again).toString(), rows(again).contains("This post is hidden Unblock them"));
    }

    // ---------------------------------------------------------------- the conversation

    /** The row showing this message text. */
    private static View rowWith(RecyclerView list, String text) {
        // rows lays the list out so every message row exists as a child.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Exact text match; returns null when no row holds it, for example while it is still
            // loading.
            if (text.contentEquals(((TextView) row.findViewById(IdRes.txt_message)).getText())) return row;
        }
        return null;
    }

    /** The reaction chips under a message row: "emoji count". */
    private static List<String> chips(View row) {
        List<String> out = new ArrayList<>();
        ViewGroup flow = row.findViewById(IdRes.flow_reactions);
        // Each chip is a TextView whose text is the emoji and its count, for example THUMBS_UP
        // followed by " 1".
        for (int i = 0; i < flow.getChildCount(); i++) out.add(((TextView) flow.getChildAt(i)).getText().toString());
        return out;
    }

    /**
     * Compared against the start of a chip's text.
     */
    private static final String THUMBS_UP = "\uD83D\uDC4D";

    private static String calsReactions(MessageActivity screen) {
        View row = rowWith(screen.findViewById(IdRes.rv_messages), "Cal shares the reading list");
        // The empty string while Cal's row is not shown, so waits keep polling; two chips read as
        // first,second.
        return row == null ? "" : String.join(",", chips(row));
    }

    /**
     * The tall screen keeps Cal's row on screen after the five new messages, so its tap acts on
     * the bound row.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = TALL_SCREEN)
    public void tappingAMessageOpensItsThreadWhereAReplyIsSent() throws Exception {
        signIn("ana");
        MessageActivity screen = openChat();
        // the tap acts on the message tapped, also once new messages came in above it
        calSaysFiveThings(screen);
        RecyclerView list = screen.findViewById(IdRes.rv_messages);
        View cals = rowWith(list, "Cal shares the reading list");
        // The thread under Cal's message starts with one reply.
        assertEquals("1 reply", ((TextView) cals.findViewById(IdRes.txt_replies)).getText().toString());
        // Tapping the row opens its thread in rv_replies.
        cals.performClick();
        RecyclerView replies = screen.findViewById(IdRes.rv_replies);
        LibraryFragmentTest.until(() -> !rows(replies).isEmpty());
        assertEquals(List.of("Dora Chat: Dora adds the second volume"), rows(replies));
        // The main list is hidden while the thread shows, so rows would read it as empty.
        assertEquals(View.GONE, list.getVisibility());

        ((TextView) screen.findViewById(IdRes.edt_chat)).setText("Ana takes volume one");
        // With the thread open, the box sends a reply into it.
        screen.findViewById(IdRes.ib_send).performClick();
        LibraryFragmentTest.until(() -> rows(replies).size() == 2);
        assertEquals(List.of("Dora Chat: Dora adds the second volume", "Ana Chat: Ana takes volume one"), rows(replies));
    }

    @Test
    public void aReactionChipAddsTheUsersReactionAndTakesItBack() throws Exception {
        signIn("eli");
        MessageActivity screen = openChat();
        // Starts from the one reaction already on Cal's message.
        LibraryFragmentTest.until(() -> calsReactions(screen).equals(THUMBS_UP + " 1"));
        assertEquals(THUMBS_UP + " 1", calsReactions(screen));
        ViewGroup flow = rowWith(screen.findViewById(IdRes.rv_messages), "Cal shares the reading list").findViewById(IdRes.flow_reactions);
        // Tapping the first chip adds the signed-in member's reaction and raises the count to 2.
        flow.getChildAt(0).performClick();
        LibraryFragmentTest.until(() -> calsReactions(screen).equals(THUMBS_UP + " 2"));
        assertEquals(THUMBS_UP + " 2", calsReactions(screen));

        // The row is looked up again, since the list may bind a new view to it after the change.
        flow = rowWith(screen.findViewById(IdRes.rv_messages), "Cal shares the reading list").findViewById(IdRes.flow_reactions);
        // A second tap takes the reaction back, down to 1.
        flow.getChildAt(0).performClick();
        LibraryFragmentTest.until(() -> calsReactions(screen).equals(THUMBS_UP + " 1"));
        assertEquals(THUMBS_UP + " 1", calsReactions(screen));
    }

    /**
     * Two identical reactions from one member must count once on the chip and on the server.
     */
    @Test
    public void aMemberGivesAnEmojiToAMessageOnlyOnce() throws Exception {
        signIn("fay");
        MessageActivity screen = openChat();
        LibraryFragmentTest.until(() -> calsReactions(screen).equals(THUMBS_UP + " 1"));
        // Sent straight through the app's SocketManager, twice with the same emoji code.
        unnamed.SocketManager.INSTANCE.sendReaction("thumbsup", "c-general", "msg-cal-1", "1f44d");
        unnamed.SocketManager.INSTANCE.sendReaction("thumbsup", "c-general", "msg-cal-1", "1f44d");
        // a third reaction, another emoji: once it shows, the server has taken the two before it
        unnamed.SocketManager.INSTANCE.sendReaction("heart", "c-general", "msg-cal-1", "2764");
        LibraryFragmentTest.until(() -> calsReactions(screen).contains(","));
        // The first chip reads 2: the one already there plus a single one from this member, with
        // the repeat not counted.
        assertEquals(THUMBS_UP + " 2", calsReactions(screen).split(",")[0]);
        // the server kept one: the chat opened again shows the same count
        MessageActivity again = openChat();
        assertEquals(THUMBS_UP + " 2", calsReactions(again).split(",")[0]);
    }

    @Test
    public void longPressingAReactionListsWhoGaveIt() throws Exception {
        signIn("gus");
        MessageActivity screen = openChat();
        ViewGroup flow = rowWith(screen.findViewById(IdRes.rv_messages), "Cal shares the reading list").findViewById(IdRes.flow_reactions);
        // Long-pressing the chip opens ReactionsDialogFragment, three fragment managers down,
        // which the loop below searches.
        flow.getChildAt(0).performLongClick();
        AtomicReference<View> dialog = new AtomicReference<>();
        LibraryFragmentTest.until(() -> {
            for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                for (androidx.fragment.app.Fragment c : f.getChildFragmentManager().getFragments()) {
                    for (androidx.fragment.app.Fragment d : c.getChildFragmentManager().getFragments()) {
                        if (d instanceof app.community.message.ReactionsDialogFragment && d.getView() != null) {
                            View root = d.getView();
                            // The dialog's root is laid out 1080 wide and at most 2000 tall on
                            // each poll so its list of names is bound.
                            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
                            root.layout(0, 0, 1080, root.getMeasuredHeight());
                            dialog.set(root);
                        }
                    }
                }
            }
            // Done once a dialog is found and its texts include Dora Chat.
            return dialog.get() != null && texts(dialog.get()).contains("Dora Chat");
        });
        assertTrue(texts(dialog.get()).toString(), texts(dialog.get()).contains("Dora Chat"));
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof RecyclerView) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 1080, root.getMeasuredHeight());
        }
        // A TextView contributes its text, and view groups are walked depth first, with any
        // RecyclerView laid out before its children are read.
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /**
     * The pinned tile must count the channel's one pin, and only the pinned row shows the txt_pin
     * marker.
     */
    @Test
    public void theChannelsPinsAreCountedAndThePinnedMessageMarked() throws Exception {
        signIn("ben");
        MessageActivity screen = openChat();
        TextView pinned = screen.findViewById(IdRes.pinned_text);
        // The count loads after the chat opens.
        LibraryFragmentTest.until(() -> "1 pinned message".contentEquals(pinned.getText()));
        assertEquals(View.VISIBLE, screen.findViewById(IdRes.pinned_messages_count_tile).getVisibility());
        View cals = rowWith(screen.findViewById(IdRes.rv_messages), "Cal shares the reading list");
        // Cal's pinned message shows txt_pin; at 800, Ana's unpinned one has it gone.
        assertEquals(View.VISIBLE, cals.findViewById(IdRes.txt_pin).getVisibility());
        assertEquals(View.GONE, rowWith(screen.findViewById(IdRes.rv_messages), "Ana says thanks").findViewById(IdRes.txt_pin).getVisibility());
    }

    /**
     * A bookmark made from a sheet that stayed open while new messages arrived must land on the
     * pressed message, be kept by the server, and appear under the drawer's bookmarks.
     */
    @Test
    public void bookmarkingAMessageFromItsSheetIsKeptAndListedInTheDrawer() throws Exception {
        signIn("dora");
        MessageActivity screen = openChat();
        RecyclerView messages = screen.findViewById(IdRes.rv_messages);
        // a row that changes is animated in beside its old view: press the row once the list has settled, as a user does
        LibraryFragmentTest.until(() -> !messages.hasPendingAdapterUpdates() && !messages.isAnimating());
        // Pressed only after the list settled at the wait above.
        rowWith(messages, "Ana says thanks").performLongClick();
        AtomicReference<com.community.fragments.MessageActionsFragment> sheet = new AtomicReference<>();
        // The sheet is kept, so later checks still act on it after new messages arrive.
        LibraryFragmentTest.until(() -> {
            sheet.set(shown(screen.getSupportFragmentManager(), com.community.fragments.MessageActionsFragment.class));
            return sheet.get() != null;
        });
        // new messages come in under the open sheet and push the pressed row off the screen
        calSaysFiveThings(screen);
        LibraryFragmentTest.until(() -> !messages.hasPendingAdapterUpdates() && !messages.isAnimating());
        // another member's message: no delete, but report and block
        assertEquals(View.GONE, sheet.get().getView().findViewById(IdRes.txt_msg_delete).getVisibility());
        assertEquals(View.VISIBLE, sheet.get().getView().findViewById(IdRes.txt_block_user).getVisibility());
        // Bookmarking from the kept sheet must act on msg-ana-1, even though its row has been
        // pushed off screen.
        sheet.get().getView().findViewById(IdRes.txt_bookmark).performClick();
        // once the server keeps it
        LibraryFragmentTest.until(() -> askServer("GET", "v1/web/messages/msg-ana-1").contains("\"isBookMarked\":true"));

        MessageActivity again = openChat();
        View row = rowWith(again.findViewById(IdRes.rv_messages), "Ana says thanks");
        // The same txt_pin view that marks pins reads Bookmarked here.
        assertEquals("Bookmarked", ((TextView) row.findViewById(IdRes.txt_pin)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(IdRes.txt_pin).getVisibility());

        // the drawer's bookmarks list it
        again.findViewById(IdRes.ib_menu).performClick();
        again.findViewById(IdRes.ll_bookmark_view).performClick();
        LibraryFragmentTest.until(() -> shown(again.getSupportFragmentManager(), MentionSearchFragment.class) != null);
        // Results come from the fragment's binding field messagesRecycler.
        RecyclerView bookmarks = shown(again.getSupportFragmentManager(), MentionSearchFragment.class).binding.messagesRecycler;
        LibraryFragmentTest.until(() -> !rows(bookmarks).isEmpty());
        assertEquals(List.of("Ana Chat: Ana says thanks"), rows(bookmarks));
        assertEquals("Bookmarks", ((TextView) again.getBinding().searchHeader.findViewById(IdRes.txt_title)).getText().toString());
    }

    /** Opens the sheet of the message row with this text, once no other sheet is open, and taps one of its actions. */
    private static void tapInItsSheet(MessageActivity screen, String text, int action) throws InterruptedException {
        RecyclerView messages = screen.findViewById(IdRes.rv_messages);
        // Waits until any earlier actions sheet is gone, since shown would otherwise return that
        // old sheet, and until the list has settled.
        LibraryFragmentTest.until(() -> shown(screen.getSupportFragmentManager(), com.community.fragments.MessageActionsFragment.class) == null
                && !messages.hasPendingAdapterUpdates() && !messages.isAnimating());
        rowWith(messages, text).performLongClick();
        AtomicReference<com.community.fragments.MessageActionsFragment> sheet = new AtomicReference<>();
        LibraryFragmentTest.until(() -> {
            sheet.set(shown(screen.getSupportFragmentManager(), com.community.fragments.MessageActionsFragment.class));
            return sheet.get() != null;
        });
        // The action is a view id in the sheet, for example IdRes.txt_bookmark, which takes the
        // bookmark back on a second tap.
        sheet.get().getView().findViewById(action).performClick();
    }

    @Test
    public void aBookmarkTakenBackInTheChatNoLongerMarksTheMessage() throws Exception {
        signIn("dora");
        MessageActivity screen = openChat();
        RecyclerView messages = screen.findViewById(IdRes.rv_messages);
        tapInItsSheet(screen, "Ana says thanks", IdRes.txt_bookmark);
        LibraryFragmentTest.until(() -> askServer("GET", "v1/web/messages/msg-ana-1").contains("\"isBookMarked\":true"));
        // taken back from its sheet in the same chat: the server and the row both drop it
        tapInItsSheet(screen, "Ana says thanks", IdRes.txt_bookmark);
        // The row's marker is read only after the list settled, since a changed row is animated in
        // beside its old view.
        LibraryFragmentTest.until(() -> askServer("GET", "v1/web/messages/msg-ana-1").contains("\"isBookMarked\":false")
                && !messages.hasPendingAdapterUpdates() && !messages.isAnimating()
                && rowWith(messages, "Ana says thanks").findViewById(IdRes.txt_pin).getVisibility() == View.GONE);
        assertEquals(View.GONE, rowWith(messages, "Ana says thanks").findViewById(IdRes.txt_pin).getVisibility());
    }

    /** The drawer's bookmarks list, once it shows rows and loads no further page. */
    private static MentionSearchFragment openBookmarks(MessageActivity screen) throws InterruptedException {
        screen.findViewById(IdRes.ib_menu).performClick();
        screen.findViewById(IdRes.ll_bookmark_view).performClick();
        LibraryFragmentTest.until(() -> shown(screen.getSupportFragmentManager(), MentionSearchFragment.class) != null);
        MentionSearchFragment bookmarks = shown(screen.getSupportFragmentManager(), MentionSearchFragment.class);
        // A loader item in the adapter means a further page is still being fetched, so the wait
        // requires none to be left.
        LibraryFragmentTest.until(() -> !rows(bookmarks.binding.messagesRecycler).isEmpty()
                && bookmarks.getMessageAdapter().getMessageList().stream().noneMatch(MessageModel::isLoader));
        return bookmarks;
    }

    /**
     * Twelve bookmarked messages span two server pages, and the list must show both pages
     * together.
     */
    @Test
    public void theBookmarksListKeepsTheEarlierPagesWhenTheNextPageLoads() throws Exception {
        signIn("dora");
        MessageActivity screen = openChat();
        // cal says eight more things: with the channel's four, twelve messages, which dora bookmarks
        app.community.messages.MessageAdapter chat = calSays(screen, "point", 8);
        // Iterates over a copy, because socket events can change the adapter's list during the
        // loop.
        for (MessageModel m : new ArrayList<>(chat.getMessageList())) {
            // Only real messages are bookmarked: no null uuid, no loader and no welcome item.
            if (m.getUuid() != null && !m.isLoader() && !m.isWelcome()) {
                // Each bookmark is a POST; the server answers {} when it keeps one.
                assertEquals("{}", askServer("POST", "v1/web/entities/mem-chata10/channels/c-general/messages/" + m.getUuid() + "/bookmarks"));
            }
        }

        // the server sends ten a page: the second page is added to the first
        List<String> rows = rows(openBookmarks(screen).binding.messagesRecycler);
        // Twelve rows: ten from the first page plus two from the second.
        assertEquals(rows.toString(), 12, rows.size());
        assertTrue(rows.toString(), rows.containsAll(List.of("Cal Chat: Cal's point 8", "Ana Chat: Ana says thanks", "Cal Chat: Cal shares the reading list")));
    }

    @Test
    public void openingTheBookmarksCountsEachBookmarkOnce() throws Exception {
        signIn("dora");
        MessageActivity screen = openChat();
        // One bookmark, made on the server directly.
        assertEquals("{}", askServer("POST", "v1/web/entities/mem-chata10/channels/c-general/messages/msg-ana-1/bookmarks"));
        // the list asks the server for its bookmarks twice (the first page came back short), besides the count asked when it opens
        MentionSearchFragment bookmarks = openBookmarks(screen);
        assertEquals(List.of("Ana Chat: Ana says thanks"), rows(bookmarks.binding.messagesRecycler));
        // The view model's count flow holds 1, the single bookmark, after the list asked the
        // server more than once.
        assertEquals(Integer.valueOf(1), bookmarks.getViewModel().getUnreadCountFlow().getValue());
    }

    /**
     * Marking a message unread must make the server report unread again and put the dot back on
     * its channel in the drawer.
     */
    @Test
    public void aMessageMarkedUnreadMakesItsChannelUnreadAgain() throws Exception {
        signIn("dora");
        MessageActivity screen = openChat();
        rowWith(screen.findViewById(IdRes.rv_messages), "Cal shares the reading list").performLongClick();
        AtomicReference<com.community.fragments.MessageActionsFragment> sheet = new AtomicReference<>();
        LibraryFragmentTest.until(() -> {
            sheet.set(shown(screen.getSupportFragmentManager(), com.community.fragments.MessageActionsFragment.class));
            return sheet.get() != null;
        });
        // Mark unread, from the sheet of Cal's message.
        sheet.get().getView().findViewById(IdRes.txt_mark_unread).performClick();
        // once the server counts the channel unread again (the app's badge asks it), the drawer shows it so
        AtomicReference<Boolean> unread = new AtomicReference<>(false);
        LibraryFragmentTest.until(() -> {
            if (Boolean.TRUE.equals(unread.get())) return true;
            // A new request goes out only once the previous one has answered. A FALSE answer
            // leaves the value non-null, so the next poll clears it and asks again; TRUE ends the
            // wait.
            if (unread.get() != null) {
                unread.set(null);
                CommunityRepository.INSTANCE.fetchUnreadStatus(unread::set);
            }
            return false;
        });
        assertEquals(Boolean.TRUE, unread.get());
        screen.findViewById(IdRes.ib_menu).performClick();
        RecyclerView drawer = screen.findViewById(IdRes.rv_entities);
        LibraryFragmentTest.until(() -> drawer.getAdapter() != null && drawerRows(drawer).equals(List.of("Chat Club •")));
        assertEquals(List.of("Chat Club •"), drawerRows(drawer));
        drawerRow(drawer, "Chat Club").performClick();
        LibraryFragmentTest.until(() -> drawerRows(drawer).size() == 3);
        // General carries the dot again after its message was marked unread.
        assertEquals(List.of("Chat Club", "#general •", "#stage"), drawerRows(drawer));
    }

    // ---------------------------------------------------------------- pins, attachments and voice notes

    /** The fragment of this type shown anywhere on the screen (fragments inside fragments too), or null. */
    private static <T extends androidx.fragment.app.Fragment> T shown(androidx.fragment.app.FragmentManager fm, Class<T> type) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            // Only fragments with a view count, so an added fragment not yet created is passed
            // over.
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            // Child managers are searched only for added fragments, because
            // getChildFragmentManager throws on a fragment that is not attached.
            T inner = f.isAdded() ? shown(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * The tile must open PinnedMessagesActivity, and a pin picked there must come back to the chat
     * as a result that carries the message id.
     */
    @Test
    public void thePinTileListsTheChannelsPinsAndAPickedOneIsReturnedToTheChat() throws Exception {
        signIn("dora");
        MessageActivity screen = openChat();
        View tile = screen.findViewById(IdRes.pinned_messages_count_tile);
        LibraryFragmentTest.until(() -> tile.getVisibility() == View.VISIBLE);
        tile.performClick();
        // The tile starts PinnedMessagesActivity for a result, read here with its request.
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PinnedMessagesActivity.class.getName(), opened.intent.getComponent().getClassName());

        // Built from the started intent outside OPENED, so closeChats does not tear it down.
        PinnedMessagesActivity pins = Robolectric.buildActivity(PinnedMessagesActivity.class, opened.intent).setup().get();
        RecyclerView list = pins.findViewById(IdRes.rv_pinned_messages);
        LibraryFragmentTest.until(() -> !pinnedRows(list).isEmpty());
        assertEquals(List.of("Cal Chat: Cal shares the reading list"), pinnedRows(list));
        assertEquals("Pinned messages in Chat Club", ((TextView) pins.findViewById(IdRes.txt_title)).getText().toString());
        assertEquals("#general", ((TextView) pins.findViewById(IdRes.txt_subtitle)).getText().toString());

        // Tapping a pinned message's text finishes the pins screen with RESULT_OK and the id in
        // PINNED_MESSAGE_ID.
        list.getChildAt(0).findViewById(IdRes.txt_message).performClick();
        assertTrue(pins.isFinishing());
        org.robolectric.shadows.ShadowActivity back = org.robolectric.Shadows.shadowOf(pins);
        assertEquals(android.app.Activity.RESULT_OK, back.getResultCode());
        assertEquals("msg-cal-1", back.getResultIntent().getStringExtra("PINNED_MESSAGE_ID"));
        // The result is handed back to the chat as if the pins screen had returned.
        org.robolectric.Shadows.shadowOf(screen).receiveResult(opened.intent, android.app.Activity.RESULT_OK, back.getResultIntent());
        assertEquals(View.VISIBLE, screen.findViewById(IdRes.rv_messages).getVisibility());
    }

    private static List<String> pinnedRows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Laid out 1080 by 4000 exactly; rows are read in child order and not sorted by position
        // as rows does.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(IdRes.txt_name)).getText() + ": " + ((TextView) row.findViewById(IdRes.txt_message)).getText());
        }
        return out;
    }

    /** Sends what is attached, once uploaded; the member on another device hears the message, and the sender's chat shows it. */
    private static String sendAttachedAndHear(MessageActivity screen, List<String> received) throws InterruptedException {
        app.community.message.MessageFragment chat = shown(screen.getSupportFragmentManager(), app.community.message.MessageFragment.class);
        // The conversation fragment must hold exactly one attachment before send is tapped.
        LibraryFragmentTest.until(() -> chat.getAttachments().size() == 1);
        assertEquals(1, chat.getAttachments().size());
        screen.findViewById(IdRes.ib_send).performClick();
        // Five rows: the four seeded ones plus the one just sent.
        LibraryFragmentTest.until(() -> !received.isEmpty() && rows(screen).size() == 5);
        assertEquals(1, received.size());
        // the sender's chat shows the message too, newest at the bottom, with its file
        RecyclerView list = screen.findViewById(IdRes.rv_messages);
        View newest = list.getChildAt(0);
        // The newest row is the child lowest on screen, the one with the greatest top.
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).getTop() > newest.getTop()) newest = list.getChildAt(i);
        RecyclerView files = newest.findViewById(IdRes.rv_files);
        assertEquals(View.VISIBLE, files.getVisibility());
        // The message has exactly the single attached file.
        assertEquals(1, files.getAdapter().getItemCount());
        return received.get(0);
    }

    /**
     * A picture chosen in the document picker must be uploaded, sent, heard by another member's
     * socket and shown with its file in the sender's chat.
     */
    @Test
    public void aPictureFromTheGalleryIsUploadedAndReachesTheChannel() throws Exception {
        signIn("cal");
        List<String> anaReceived = new java.util.concurrent.CopyOnWriteArrayList<>();
        io.socket.client.Socket ana = memberSocket(communityTokenOnAnotherDevice("ana"), anaReceived);
        LibraryFragmentTest.until(ana::connected);
        MessageActivity screen = openChat();

        // Attach opens AttachmentDialogFragment, whose library option starts the document picker
        // for a result.
        screen.findViewById(IdRes.ib_attach).performClick();
        LibraryFragmentTest.until(() -> shown(screen.getSupportFragmentManager(), app.community.message.AttachmentDialogFragment.class) != null);
        shown(screen.getSupportFragmentManager(), app.community.message.AttachmentDialogFragment.class).getView().findViewById(IdRes.ll_choose_from_lib).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());

        // the gallery hands back a picture
        java.io.File picture = new java.io.File(TestApp.app().getCacheDir(), "reading-list.png");
        // A 4 by 4 PNG written to the cache directory is what the picker hands back.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture returns as a file URI in the result's data.
        org.robolectric.Shadows.shadowOf(screen).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        String heard = sendAttachedAndHear(screen, anaReceived);
        // The event heard by the other member carries the file's title and its type.
        assertTrue(heard, heard.contains("\"title\":\"reading-list.png\"") && heard.contains("\"type\":\"png\""));
        ana.disconnect();
    }

    /**
     * The RecordingMicrophone shadow stands behind the recorder, so a voice note can be recorded
     * and sent like any attachment.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = testsupport.RecordingMicrophone.class)
    public void aRecordedVoiceNoteReachesTheChannel() throws Exception {
        signIn("gus");
        // Granted up front, so recording starts without a permission prompt.
        org.robolectric.Shadows.shadowOf((android.app.Application) TestApp.app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        List<String> anaReceived = new java.util.concurrent.CopyOnWriteArrayList<>();
        io.socket.client.Socket ana = memberSocket(communityTokenOnAnotherDevice("ana"), anaReceived);
        LibraryFragmentTest.until(ana::connected);
        MessageActivity screen = openChat();

        screen.findViewById(IdRes.ib_record).performClick();
        View recording = screen.findViewById(IdRes.rl_audio_recording);
        LibraryFragmentTest.until(() -> recording.getVisibility() == View.VISIBLE);
        // the timer shows the seconds recorded
        TextView duration = screen.findViewById(IdRes.txt_audio_duration);
        // The timer must read 0:01 or 0:02, meaning recording ran for one or two seconds.
        LibraryFragmentTest.until(() -> duration.getText().toString().matches("0:0[12]"));
        String length = ((TextView) screen.findViewById(IdRes.txt_audio_duration)).getText().toString();
        assertTrue(length, length.matches("0:0[12]"));
        // The second tap stops recording, and the panel hides at once, with no wait.
        screen.findViewById(IdRes.ib_record).performClick();
        assertEquals(View.GONE, recording.getVisibility());

        String heard = sendAttachedAndHear(screen, anaReceived);
        // The voice note is sent as an mp3 file.
        assertTrue(heard, heard.contains(".mp3\"") && heard.contains("\"type\":\"mp3\""));
        ana.disconnect();
    }

    @Test
    public void theChatsAudioRoomButtonStartsTheChannelsRoomWhichItsStarterEnds() throws Exception {
        // gus is the community's admin; the organisation has audio rooms
        signIn("gus");
        org.robolectric.Shadows.shadowOf((android.app.Application) TestApp.app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        MessageActivity screen = openChat();
        View button = screen.findViewById(IdRes.ib_audio_room);
        // The audio room button shows for the admin.
        assertEquals(View.VISIBLE, button.getVisibility());
        // The headphone icon stays gone while no room is live.
        assertEquals(View.GONE, screen.findViewById(IdRes.headphone_anim).getVisibility());
        button.performClick();
        AtomicReference<Intent> opened = new AtomicReference<>();
        // Reads one started intent per poll and drops any for other screens.
        LibraryFragmentTest.until(() -> {
            Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
            if (next != null && AudioRoomsActivity.class.getName().equals(next.getComponent().getClassName())) opened.set(next);
            return opened.get() != null;
        });
        // Built outside OPENED, so closeChats does not tear it down.
        AudioRoomsActivity room = Robolectric.buildActivity(AudioRoomsActivity.class, opened.get()).setup().get();
        // no room was live: joining fails and the room is started, named after the channel, gus its host
        TextView stage = room.findViewById(IdRes.txt_stage);
        LibraryFragmentTest.until(() -> "General".contentEquals(stage.getText()));
        assertEquals("General", stage.getText().toString());
        assertEquals("Gus Chat", ((TextView) room.findViewById(IdRes.txt_name)).getText().toString());
        // The server's entity list now marks a room live.
        assertTrue(askServer("GET", "v1/web/entities").contains("\"isAudioRoomLive\":true"));

        // its starter ends it and leaves
        room.findViewById(IdRes.ib_end_room).performClick();
        LibraryFragmentTest.until(room::isFinishing);
        assertTrue(room.isFinishing());
        // Once its starter has ended it, no entity is marked live.
        assertFalse(askServer("GET", "v1/web/entities").contains("\"isAudioRoomLive\":true"));
    }

    @Test
    public void aMemberWhoDidNotStartTheRoomStaysInItWhenTheServerRefusesToEndIt() throws Exception {
        signIn("ana");
        org.robolectric.Shadows.shadowOf((android.app.Application) TestApp.app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // gus, on another device, starts General's room
        java.net.HttpURLConnection start = (java.net.HttpURLConnection) new java.net.URL(BackendServer.communityUrl()
                + "v1/web/entities/mem-chata10/channels/c-general/ars").openConnection();
        // The POST to ars for General carries the token from gus's own login and an empty JSON
        // body.
        start.setRequestMethod("POST");
        start.setRequestProperty("Authorization", communityTokenOnAnotherDevice("gus"));
        start.setRequestProperty("Content-Type", "application/json");
        start.setDoOutput(true);
        start.getOutputStream().write("{}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // A 200 means the room is live before the signed-in member's chat opens.
        assertEquals(200, start.getResponseCode());

        MessageActivity screen = openChat();
        View headphones = screen.findViewById(IdRes.headphone_anim);
        // The headphone icon shows once the chat learns a room is live, and tapping it joins.
        LibraryFragmentTest.until(() -> headphones.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, headphones.getVisibility());
        headphones.performClick();
        AtomicReference<Intent> opened = new AtomicReference<>();
        LibraryFragmentTest.until(() -> {
            Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
            if (next != null && AudioRoomsActivity.class.getName().equals(next.getComponent().getClassName())) opened.set(next);
            return opened.get() != null;
        });
        AudioRoomsActivity room = Robolectric.buildActivity(AudioRoomsActivity.class, opened.get()).setup().get();
        TextView stage = room.findViewById(IdRes.txt_stage);
        LibraryFragmentTest.until(() -> "General".contentEquals(stage.getText()));
        assertEquals("Gus Chat", ((TextView) room.findViewById(IdRes.txt_name)).getText().toString());

        // only its starter may end it: ana stays in the room, which stays live, and is told why
        room.findViewById(IdRes.ib_end_room).performClick();
        TextView message = room.findViewById(IdRes.txt_message);
        // Ends on either outcome, the room finishing or a message showing, so the assertions below
        // tell them apart.
        LibraryFragmentTest.until(() -> room.isFinishing() || message.getText().length() > 0);
        assertFalse(room.isFinishing());
        assertTrue(message.getText().length() > 0);
        // The server still marks the room live.
        assertTrue(askServer("GET", "v1/web/entities").contains("\"isAudioRoomLive\":true"));
    }

    @Test
    public void searchingTheChannelListsTheMessagesHoldingTheWords() throws Exception {
        signIn("eli");
        MessageActivity screen = openChat();
        screen.findViewById(IdRes.ib_search).performClick();
        LibraryFragmentTest.until(() -> shown(screen.getSupportFragmentManager(), MentionSearchFragment.class) != null);
        RecyclerView results = shown(screen.getSupportFragmentManager(), MentionSearchFragment.class).binding.messagesRecycler;
        // any case; a thread's replies are found too
        screen.getBinding().searchHeader.getSearchEditText().setText("READING");
        LibraryFragmentTest.until(() -> !rows(results).isEmpty());
        assertEquals(List.of("Cal Chat: Cal shares the reading list"), rows(results));
        // Replaces the query; this second search must find a thread reply.
        screen.getBinding().searchHeader.getSearchEditText().setText("second VOLUME");
        // Waits until the first query's result has gone, so the check reads the second query's
        // results.
        LibraryFragmentTest.until(() -> results.getAdapter().getItemCount() > 0 && !rows(results).contains("Cal Chat: Cal shares the reading list"));
        assertEquals(List.of("Dora Chat: Dora adds the second volume"), rows(results));
    }

    /**
     * Typing @ and then letters must narrow the channel's member list, and the member picked is
     * sent by name in the message.
     */
    @Test
    public void anAtAndLettersTypedInTheBoxListTheChannelsMembersWhoseNamesHoldThem() throws Exception {
        signIn("eli");
        MessageActivity screen = openChat();
        app.community.message.MessageFragment chat = shown(screen.getSupportFragmentManager(), app.community.message.MessageFragment.class);
        RecyclerView members = chat.getMentionsFragment().binding.rvMembers;
        android.widget.EditText box = chat.binding.edtChat;
        // an "@" after a space starts a mention: the channel's members are offered
        box.append("Thanks ");
        box.append("@");
        // The member list fills after the @, so the test waits for both names.
        LibraryFragmentTest.until(() -> testsupport.Lists.column(members, IdRes.txt_name).containsAll(List.of("Ana Chat", "Dora Chat")));
        // Each typed letter narrows the list; after d and o only Dora Chat is left.
        box.append("d");
        box.append("o");
        LibraryFragmentTest.until(() -> testsupport.Lists.column(members, IdRes.txt_name).equals(List.of("Dora Chat")));
        assertEquals(List.of("Dora Chat"), testsupport.Lists.column(members, IdRes.txt_name));
        assertEquals(View.VISIBLE, chat.binding.frameMentions.getVisibility());

        // the member picked is sent as a mention and shown by name
        members.getChildAt(0).performClick();
        screen.findViewById(IdRes.ib_send).performClick();
        LibraryFragmentTest.until(() -> rows(screen).size() == 5);
        // Index 4 is the fifth row, the sent message below the four seeded ones.
        String sent = rows(screen).get(4);
        // The pattern allows one or more spaces before the mention and any trailing spaces after
        // the name.
        assertTrue(sent, sent.matches("Eli Chat: Thanks +@Dora Chat *"));
    }

    @Test
    public void anAtTypedAtTheStartOfTheBoxAlsoListsTheChannelsMembers() throws Exception {
        signIn("eli");
        MessageActivity screen = openChat();
        app.community.message.MessageFragment chat = shown(screen.getSupportFragmentManager(), app.community.message.MessageFragment.class);
        RecyclerView members = chat.getMentionsFragment().binding.rvMembers;
        android.widget.EditText box = chat.binding.edtChat;
        box.append("thanks for the list");
        // the user goes back to the start of what is written and types an "@" there
        box.setSelection(0);
        // Inserting at index 0 puts the @ at the very start of the box, with no space before it.
        box.getText().insert(0, "@");
        LibraryFragmentTest.until(() -> testsupport.Lists.column(members, IdRes.txt_name).containsAll(List.of("Ana Chat", "Dora Chat")));
        assertTrue(testsupport.Lists.column(members, IdRes.txt_name).toString(),
                testsupport.Lists.column(members, IdRes.txt_name).containsAll(List.of("Ana Chat", "Dora Chat")));
        assertEquals(View.VISIBLE, chat.binding.frameMentions.getVisibility());
    }

    @Test
    public void aLinkTypedInTheBoxIsPreviewedAboveIt() throws Exception {
        signIn("fay");
        MessageActivity screen = openChat();
        app.databinding.ChatBaseBinding chat = shown(screen.getSupportFragmentManager(), app.community.message.MessageFragment.class).binding;
        assertEquals(View.GONE, chat.cardLink.getVisibility());
        chat.edtChat.setText("Our list: https://books.example/reading-list");
        // The card shows asynchronously after the box's text holds a link.
        LibraryFragmentTest.until(() -> chat.cardLink.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, chat.cardLink.getVisibility());
        // The title and site name come from the link's preview.
        assertEquals("The club's reading list", chat.txtSiteTitle.getText().toString());
        assertEquals("Books Example", chat.txtSiteName.getText().toString());
        // the link taken out, the preview goes
        chat.edtChat.setText("Our list");
        // Checked without a wait: removing the link hides the card at once.
        assertEquals(View.GONE, chat.cardLink.getVisibility());
    }
}
