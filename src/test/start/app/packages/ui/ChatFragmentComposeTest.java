/*
 * Drives the streamed class's chat under Robolectric. openStreamClass signs in, opens the course
 * contents, taps the stream lesson, and starts the webinar activity from the intent the live-class
 * screen launches. Each test writes a message straight into Firestore as another user would, then
 * waits for the pane's unread badge. It opens the pane with its button and drives the Compose
 * content inside through its semantics tree. shown polls find while advancing the main looper,
 * type fills the first node offering a set-text action, and tap climbs to the nearest clickable
 * ancestor, with type and tap idling the looper so recomposition runs before the next check.
 */
package app.packages.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.CourseTocActivity2Test;
import com.galridex.reader.activity.LargeScaleWebinarActivity;
import com.galridex.reader.activity.LlhlsLiveClassActivity;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import testsupport.TestApp;

/** The class chat of a streamed class (LargeScaleWebinarActivity's chat button, ChatFragmentCompose on ChatScreen) and the private chat with its host. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentComposeTest {

    /**
     * Kept so close can tear the activity down; it stays null if openStreamClass throws before
     * returning.
     */
    private ActivityController<LargeScaleWebinarActivity> webinar;

    /** The stream class from the course's contents, as LlhlsLiveClassActivity opens its player. */
    public static ActivityController<LargeScaleWebinarActivity> openStreamClass() throws Exception {
        TestApp.signedIn("acme", "lina.a8@acme.test", "lina-pass-8");
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("course-a8-live", "Live Physics");
        Intent opened = CourseTocActivity2Test.tap(toc, "Energy stream");
        LlhlsLiveClassActivity live = Robolectric.buildActivity(LlhlsLiveClassActivity.class, opened).setup().get();
        // A one-element array because the lambda given to until may only capture effectively final
        // locals, yet must keep the intent it finds.
        Intent[] player = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the same call both tests for
        // the launch and keeps the intent for the return below.
        LibraryFragmentTest.until(() -> (player[0] = shadowOf(live).getNextStartedActivity()) != null);
        // setup() runs the lifecycle through resume, and visible() makes the window visible so the
        // panes' views can be shown and measured.
        return Robolectric.buildActivity(LargeScaleWebinarActivity.class, player[0]).setup().visible();
    }

    @After
    public void close() {
        // Skipped when the test failed while opening the class, so teardown adds no second error.
        if (webinar != null) webinar.pause().stop().destroy();
    }

    @Test
    public void aMessageFromTheClassCountsUntilReadAndOneSentShowsInTheChat() throws Exception {
        webinar = openStreamClass();
        LargeScaleWebinarActivity screen = webinar.get();
        View chatPane = screen.findViewById(IdRes.clLeftBar);
        TextView badge = screen.findViewById(IdRes.chat_message_count);
        // The class chat pane starts hidden; only the toggle below shows it.
        assertEquals(View.GONE, chatPane.getVisibility());

        // A message from another user, written straight into the stream's messages collection in
        // Firestore.
        FirebaseFirestore.getInstance().collection("chats").document("lc-a8-stream").collection("messages")
                .add(Map.of("uid", "user-a8-omar", "uname", "Omar", "txt", "Is the formula on the slide?", "date", Timestamp.now()));
        // While the pane is closed the badge counts unread class messages, so one new message must
        // make it read "1".
        LibraryFragmentTest.until(() -> "1".equals(badge.getText().toString()));

        screen.findViewById(IdRes.button_chat_toggle).performClick();
        assertEquals(View.VISIBLE, chatPane.getVisibility());
        assertNotNull(shown(chatPane, n -> hasText(n, "Is the formula on the slide?")));
        // Opening the pane marks the message read, and the badge empties instead of showing "0".
        LibraryFragmentTest.until(() -> badge.getText().toString().isEmpty());

        type(chatPane, "Yes, the second one");
        tap(shown(chatPane, n -> "Send".equals(description(n))));
        assertNotNull(shown(chatPane, n -> hasText(n, "Yes, the second one")));
        // "0/240" is the box's character counter, and seeing it back at zero shows the input was
        // cleared after sending.
        assertNotNull("the box clears once sent", shown(chatPane, n -> hasText(n, "0/240")));
    }

    /** Ten messages within a minute: the box gives way to the rate-limit notice. */
    @Test
    public void theTenthMessageWithinAMinuteReplacesTheBoxWithTheNotice() throws Exception {
        webinar = openStreamClass();
        LargeScaleWebinarActivity screen = webinar.get();
        View chatPane = screen.findViewById(IdRes.clLeftBar);
        screen.findViewById(IdRes.button_chat_toggle).performClick();
        // Each send is confirmed on screen before the next, so all ten land within one minute of
        // test time.
        for (int i = 1; i <= 10; i++) {
            String text = "rate question " + i;
            type(chatPane, text);
            SemanticsNode send = shown(chatPane, n -> "Send".equals(description(n)));
            assertNotNull("send " + i, send);
            tap(send);
            assertNotNull(text, shown(chatPane, n -> hasText(n, text)));
        }
        assertNotNull(shown(chatPane, n -> hasText(n, "You're messaging too fast. Please wait.")));
        // find, not shown, is used so this check doesn't wait: while the notice is up, no node in
        // the pane may offer set-text.
        assertNull("no message box while limited", find(chatPane, n -> n.getConfig().contains(SemanticsActions.INSTANCE.getSetText())));
    }

    /** In landscape the learner has a private chat with the host: the host's word counts until she opens it, and her question goes to the host. */
    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void inLandscapeTheLearnerAsksTheHostPrivately() throws Exception {
        webinar = openStreamClass();
        LargeScaleWebinarActivity screen = webinar.get();
        // The private chat has its own pane and badge, separate from the class chat's.
        View pane = screen.findViewById(IdRes.clPrivateChatLeftBar);
        TextView badge = screen.findViewById(IdRes.private_chat_message_count);
        assertEquals(View.GONE, pane.getVisibility());
        // the host and this learner's room (the class's host, then the learner)
        com.google.firebase.firestore.CollectionReference room = FirebaseFirestore.getInstance().collection("privateChats").document("lc-a8-stream")
                .collection("chats").document("user-a8-host-user-a8-lina").collection("messages");
        // The host's message is stored unread, which the private badge counts.
        room.add(Map.of("sender", "user-a8-host", "senderName", "Asha", "message", "Ask me anything about energy.", "timestamp", Timestamp.now(), "isRead", false));
        LibraryFragmentTest.until(() -> "1".equals(badge.getText().toString()));

        screen.findViewById(IdRes.button_private_chat).performClick();
        assertEquals(View.VISIBLE, pane.getVisibility());
        assertNotNull(shown(pane, n -> hasText(n, "Ask me anything about energy.")));
        LibraryFragmentTest.until(() -> badge.getText().toString().isEmpty());

        type(pane, "Is kinetic energy ever negative?");
        tap(shown(pane, n -> "Send".equals(description(n))));
        assertNotNull(shown(pane, n -> hasText(n, "Is kinetic energy ever negative?")));
        // room.get() answers asynchronously, so its listener sets this flag and until pumps until
        // it has run. A match needs both the question's text and the learner as sender, so the
        // host's earlier message never satisfies it.
        boolean[] sent = new boolean[1];
        room.get().addOnSuccessListener(all -> sent[0] = all.getDocuments().stream()
                .anyMatch(d -> "Is kinetic energy ever negative?".equals(d.getData().get("message")) && "user-a8-lina".equals(d.getData().get("sender"))));
        LibraryFragmentTest.until(() -> sent[0]);
        assertTrue(sent[0]);
    }

    /**
     * Text is a list of AnnotatedString because a node can carry several texts. The null default
     * makes nodes without text give false, and equality is exact, so "Yes" would not match "Yes,
     * the second one".
     */
    private static boolean hasText(SemanticsNode node, String text) {
        List<AnnotatedString> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        return texts != null && texts.stream().anyMatch(t -> t.getText().equals(text));
    }

    /**
     * Returns the first content description, or null for both a missing and an empty list, so
     * callers can compare with "Send".equals.
     */
    private static String description(SemanticsNode node) {
        List<String> d = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getContentDescription(), () -> null);
        return d == null || d.isEmpty() ? null : d.get(0);
    }

    /** The Compose node in the pane that matches, once it shows (frames run meanwhile). */
    private static SemanticsNode shown(View pane, Predicate<SemanticsNode> match) throws InterruptedException {
        // At most 200 tries, each sleeping 25 ms of real time and advancing the looper 20 ms, so
        // it gives up after about 4 s of looper time and returns null.
        for (int i = 0; i < 200; i++) {
            SemanticsNode node = find(pane, match);
            if (node != null) return node;
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return null;
    }

    /**
     * Depth-first over the view tree. A view that implements ViewRootForTest hosts Compose, so its
     * semantics tree is searched instead of its child views.
     */
    private static SemanticsNode find(View view, Predicate<SemanticsNode> match) {
        if (view instanceof ViewRootForTest) {
            view.requestLayout();
            // The unmerged tree keeps inner text and icon nodes separate from the clickable
            // parents that tap looks for.
            return find(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), match);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SemanticsNode found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Pre-order: a node is tested before its children, so the first match nearest the root wins.
     */
    private static SemanticsNode find(SemanticsNode node, Predicate<SemanticsNode> match) {
        if (match.test(node)) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, match);
            if (found != null) return found;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static void type(View pane, String text) throws InterruptedException {
        // Waits for the first node with a set-text action, then sets the text through that action
        // instead of key events.
        SemanticsNode box = shown(pane, n -> n.getConfig().contains(SemanticsActions.INSTANCE.getSetText()));
        AccessibilityAction<?> setText = box.getConfig().get(SemanticsActions.INSTANCE.getSetText());
        ((kotlin.jvm.functions.Function1<AnnotatedString, Boolean>) setText.getAction()).invoke(new AnnotatedString(text, List.of(), List.of()));
        // Idles so the new text is applied and the pane recomposes before the Send button is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the nearest clickable around the node. */
    private static void tap(SemanticsNode node) {
        while (!node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) node = node.getParent();
        // The loop above has walked up from the matched node, such as the Send icon, to the first
        // ancestor that carries an onClick action.
        AccessibilityAction<?> click = node.getConfig().get(SemanticsActions.INSTANCE.getOnClick());
        ((kotlin.jvm.functions.Function0<?>) click.getAction()).invoke();
        // Runs what the click queued, such as the sent message and the cleared box, before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
