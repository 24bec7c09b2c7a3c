package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galridex.reader.fragments.compose.ChatMessage;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import testsupport.TestApp;

/** The class's chat (ChatViewModel and PrivateChatViewModel, made by the app's factories): send and receive, the rate limit, blocking and pins, a private question. */
@RunWith(RobolectricTestRunner.class)
public class ChatViewModelTest {

    private static ChatViewModel chat(String classId) throws Exception {
        TestApp.signedIn("acme", "lina.a8@acme.test", "lina-pass-8");
        return new PrivateChatViewModelAppFactory(classId, "Lina", "chat-user-a8-lina-" + classId, "user-a8-host", "user-a8-lina", false,
                (Application) TestApp.app()).create(ChatViewModel.class);
    }

    private static void send(ChatViewModel chat, String text) {
        chat.getInputTextState().setValue(text);
        chat.sendMessage();
    }

    private static List<String> texts(List<ChatMessage> messages) {
        List<String> out = new ArrayList<>();
        for (ChatMessage m : messages) out.add(m.getUname() + ": " + m.getTxt());
        return out;
    }

    @Test
    public void aMessageSentShowsInTheChat() throws Exception {
        ChatViewModel chat = chat("lc-a8-chat-1");
        send(chat, "Can you repeat the last slide?");
        TestApp.idleUntil(() -> chat.getMessages().getValue().size() == 1);
        assertEquals(List.of("Lina: Can you repeat the last slide?"), texts(chat.getMessages().getValue()));
        assertEquals("the input clears once sent", "", chat.getInputTextState().getValue());
    }

    /** Ten messages within a minute: the chat limits the sender, and the next message is not sent. */
    @Test
    public void theTenthMessageWithinAMinuteLimitsTheSender() throws Exception {
        ChatViewModel chat = chat("lc-a8-chat-2");
        for (int i = 1; i <= 9; i++) send(chat, "question " + i);
        TestApp.idleUntil(() -> chat.getMessages().getValue().size() == 9);
        assertFalse(chat.isRateLimited().getValue());
        send(chat, "question 10");
        TestApp.idleUntil(() -> chat.getMessages().getValue().size() == 10);
        assertTrue(chat.isRateLimited().getValue());
        send(chat, "question 11");
        shadowOf(Looper.getMainLooper()).idle(); // the in-memory store answers on the main looper
        assertEquals(10, chat.getMessages().getValue().size());
        assertFalse(texts(chat.getMessages().getValue()).contains("Lina: question 11"));
    }

    /** A message with a word the chat holds back is not sent; a clean one is. */
    @Test
    public void aMessageWithAHeldBackWordIsNotSent() throws Exception {
        ChatViewModel chat = chat("lc-a8-chat-5");
        // the held-back words load as the chat opens: once they are in, the check holds this message back
        TestApp.idleUntil(() -> {
            chat.checkMessageAllowed("What RUBBISH slides");
            return !chat.isMessageAllowed().getValue();
        });
        send(chat, "What RUBBISH slides");
        chat.checkMessageAllowed("Thanks for the slides");
        TestApp.idleUntil(() -> chat.isMessageAllowed().getValue());
        send(chat, "Thanks for the slides");
        TestApp.idleUntil(() -> chat.getMessages().getValue().size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Lina: Thanks for the slides"), texts(chat.getMessages().getValue()));
    }

    /** A pinned message shows in the pins until its sender is blocked. */
    @Test
    public void blockingASenderHidesTheirPinnedMessage() throws Exception {
        ChatViewModel chat = chat("lc-a8-chat-3");
        FirebaseFirestore.getInstance().collection("chats").document("lc-a8-chat-3").collection("messages").document("pin-1")
                .set(Map.of("uid", "user-a8-guest", "uname", "Guest", "txt", "Slides are on the course page", "isPinned", true, "lastModified", 1L));
        TestApp.idleUntil(() -> chat.getPinnedMessages().getValue().size() == 1);
        assertEquals(List.of("Guest: Slides are on the course page"), texts(chat.getPinnedMessages().getValue()));
        chat.blockUser("user-a8-guest");
        TestApp.idleUntil(() -> chat.getPinnedMessages().getValue().isEmpty());
        assertTrue(chat.getPinnedMessages().getValue().isEmpty());
    }
    /** Unblocking the sender of a pinned message shows it in the pins again. */
    @Test
    public void unblockingASenderShowsTheirPinnedMessageAgain() throws Exception {
        ChatViewModel chat = chat("lc-a8-chat-6");
        FirebaseFirestore.getInstance().collection("chats").document("lc-a8-chat-6").collection("messages").document("pin-1")
                .set(Map.of("uid", "user-a8-guest", "uname", "Guest", "txt", "Bring a calculator", "isPinned", true, "lastModified", 1L));
        chat.blockUser("user-a8-guest");
        TestApp.idleUntil(() -> chat.getPinnedMessages().getValue().isEmpty());
        chat.unblockUser("user-a8-guest");
        TestApp.idleUntil(() -> chat.getPinnedMessages().getValue().size() == 1);
        assertEquals(List.of("Guest: Bring a calculator"), texts(chat.getPinnedMessages().getValue()));
    }

    /** While the host has the class's chat turned off, a message is not sent and stays in the box. */
    @Test
    public void aMessageIsNotSentWhileTheChatIsTurnedOff() throws Exception {
        ChatViewModel chat = chat("lc-a8-chat-7");
        FirebaseFirestore.getInstance().collection("chats").document("lc-a8-chat-7").set(Map.of("chatEnabled", false));
        send(chat, "Is anyone there?");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.getMessages().getValue().isEmpty());
        assertEquals("Is anyone there?", chat.getInputTextState().getValue());
    }

    /** A private question to the class's host: the room is made on the first message, which then shows in it. */
    @Test
    public void aPrivateMessageToTheHostShowsInTheRoom() throws Exception {
        TestApp.signedIn("acme", "lina.a8@acme.test", "lina-pass-8");
        PrivateChatViewModel chat = new PrivateChatViewModelFactory("lc-a8-chat-4", "user-a8-lina", "Lina", "chat-user-a8-lina-lc-a8-chat-4",
                "user-a8-host").create(PrivateChatViewModel.class);
        chat.getMessageInput().setValue("May I ask about my marks?");
        chat.sendMessage();
        TestApp.idleUntil(() -> chat.getMessagesFlow().getValue().size() == 1);
        assertEquals(List.of("Lina: May I ask about my marks?"), texts(chat.getMessagesFlow().getValue()));
        assertTrue(FirebaseFirestore.getInstance().collection("privateChats").document("lc-a8-chat-4").collection("chats")
                .document("user-a8-host-user-a8-lina").get().getResult().exists());
    }
}
